package app.TorriRio.Fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.R;

public class ProductOffer extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        View v = inflater.inflate(R.layout.fragment_product_offer, null);
        // [0] offer text, [1] "1" when the offer is new
        String[] offerArgs = getArguments().getStringArray("productOfferArgs");
        TextView offer = (TextView) v.findViewById(R.id.productOffer);
        TextView providedBy = (TextView) v.findViewById(R.id.providedBy);
        Typeface offerFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothicb.ttf");
        Typeface providedByFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/pfsugar-regular.ttf");
        providedBy. setText(getString(R.string.providedBy));
        providedBy.setTypeface(providedByFont);
        // The new-offer badge is drawn at the end, only when the flag is exactly "1".
        providedBy.setCompoundDrawablesWithIntrinsicBounds(VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.scissors), null,
                offerArgs[1].equals("1") ? VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.newword) : null,
                null);
        offer.setMovementMethod(new ScrollingMovementMethod());
        offer.setTypeface(offerFont);
        // Decodes a few HTML entities by hand, "&amp;" last so that an escaped entity stays as
        // written. The two trailing newlines leave space below the text when it scrolls.
        offer.setText(offerArgs[0].replace("&quot;", "\"").replace("&#039;", "\'").replace("&amp;", "&") + "\n\n");
        return v;
    }
}
