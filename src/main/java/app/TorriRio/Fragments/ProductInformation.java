/*
 * Fills a product detail view from the "productInfoArgs" string array in the fragment arguments:
 * index 0 name, 1 address, 2 and 3 phones, 4 e-mail, 5 description, 6 website and 7 Facebook page.
 * Each field is shown only when its string is non-empty; an empty one is set to GONE so it takes
 * no space. The name and description get entity replacement and one typeface, the contact fields
 * another, and the two web addresses become tappable links.
 */
package app.TorriRio.Fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.TorriRio.R;

public class ProductInformation extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_product_information, null);
        // At least eight entries are needed, none of them null, because every index from 0 to 7 is
        // read with length().
        String[] infoArgs =  this.getArguments().getStringArray("productInfoArgs");
        // Both typefaces are read from assets each time the view is created.
        Typeface gothicBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothicbi.ttf");
        Typeface gothic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gothic.ttf");
        TextView name = (TextView) v.findViewById(R.id.productName);
        if(infoArgs[0].length()>0){
            // Removing "amp;" turns "&amp;" into "&", and "&quot;" becomes a double quote; other
            // entities stay as they are.
            name.setText(infoArgs[0].replace("&quot;", "\"").replace("amp;",""));
            name.setTypeface(gothicBoldItalic);
        }else{
            name.setVisibility(View.GONE);
        }
        TextView address = (TextView) v.findViewById(R.id.productAddress);
        if(infoArgs[1].length()>0){
            address.setText(infoArgs[1]);
            address.setTypeface(gothic);
        }else{
            address.setVisibility(View.GONE);
        }
        TextView phone = (TextView) v.findViewById(R.id.productPhone);
        if(infoArgs[2].length()>0){
            phone.setText(infoArgs[2]);
            phone.setTypeface(gothic);
        }else{
            phone.setVisibility(View.GONE);
        }
        TextView phone1 = (TextView) v.findViewById(R.id.productPhone1);
        if(infoArgs[3].length()>0){
            phone1.setText(infoArgs[3]);
            phone1.setTypeface(gothic);
        }else{
            phone1.setVisibility(View.GONE);
        }
        TextView mail = (TextView) v.findViewById(R.id.productMail);
        if(infoArgs[4].length()>0){
            mail.setText(infoArgs[4]);
            mail.setTypeface(gothic);
        }else{
            mail.setVisibility(View.GONE);
        }
        TextView description = (TextView) v.findViewById(R.id.productDescription);
        if(infoArgs[5].length()>0){
            // The scrolling movement method lets a long description scroll inside its own
            // TextView.
            description.setMovementMethod(new ScrollingMovementMethod());
            description.setText(infoArgs[5].replace("&quot;", "\"").replace("amp;",""));
            description.setTypeface(gothicBoldItalic);
        }else{
            description.setVisibility(View.GONE);
        }
        TextView facebook = (TextView) v.findViewById(R.id.productFacebook);
        if(infoArgs[7].length()>0){
            // The address is HTML-escaped before it goes into the href, so a quote or angle
            // bracket in it cannot end the attribute early. The visible text is the localized
            // string resource, not the address.
            facebook.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(infoArgs[7]) + "\">"+this.getString(R.string.findUsOnFacebook)+"</a> "));
            // LinkMovementMethod makes the anchor respond to taps; without it the link would only
            // be styled text.
            facebook.setMovementMethod(LinkMovementMethod.getInstance());
            facebook.setTypeface(gothic);
        }else{
            facebook.setVisibility(View.GONE);
        }
        TextView website = (TextView) v.findViewById(R.id.productWebsite);
        if(infoArgs[6].length()>0){
            website.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(infoArgs[6]) + "\">"+this.getString(R.string.visitOurWebsite)+"</a> "));
            website.setMovementMethod(LinkMovementMethod.getInstance());
            website.setTypeface(gothic);
        }else{
            website.setVisibility(View.GONE);
        }
        return v;
    }


}
