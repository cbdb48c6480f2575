/*
 * Feeds Type models into list_item rows, reusing rows through ViewHolder tags and drawing each
 * name in an asset font. Badge precedence follows the products list, except that only two flags
 * are read and there is no plain offer badge.
 */
package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Type;
import app.TorriRio.R;

import java.util.ArrayList;

/**
 * Adapter for the types list. It shows the name plus a badge chosen from the new-product and
 * new-offer flags.
 */
public class TypesArrayAdapter extends ArrayAdapter<Type>{
    public TypesArrayAdapter(Context context, ArrayList<Type> types) {
        super(context, 0, types);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** View Holder pattern */
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }



        // Unlike the product and event rows, the type name is shown as it arrives, with no entity
        // replacement.
        holder.text.setText(getItem(position).getName());
        holder.text.setTypeface(holder.typeface);
        // Both flags at "1" win over either one alone, so newProduct "1" with newOffer "0" gets
        // the new-product badge. Any value other than the exact string "1" counts as unset.
        if(getItem(position).getNewProduct().equals("1")&&getItem(position).getNewOffer().equals("1")){
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null,holder.newProductWithOffer, null );
        }
        else if(getItem(position).getNewProduct().equals("1")){
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null,holder.newProduct , null );
        }else if(getItem(position).getNewOffer().equals("1")){
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null, holder.newOffer , null );
        }else {
            // Clearing removes the badge that a recycled row kept from the type it showed before.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return convertView;

    }

    /** Aid class for lag optimization*/
    static class ViewHolder {
        TextView text;
        /**
         * Drawables and the typeface are built when a holder is created, which happens only for
         * freshly inflated rows.
         */
        Drawable newProduct = VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.new_product);
        Drawable newOffer = VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.new_offer);
        Drawable newProductWithOffer = VlepoVrisko.getAppContext().getResources().getDrawable( R.drawable.new_product_with_offer);
        Typeface typeface = Typeface.createFromAsset(VlepoVrisko.getAppContext().getAssets(), "fonts/gothicbi.ttf");
    }


}
