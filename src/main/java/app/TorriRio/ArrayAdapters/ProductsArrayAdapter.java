/*
 * Binds Product models to list_item rows, showing each name with a few HTML entities replaced and
 * a right-hand badge picked from the product's flags and offer text. Badge drawables and the font
 * are created per ViewHolder, so each inflated row carries its own copies and recycled rows reuse
 * them.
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
import app.TorriRio.Models.Product;
import app.TorriRio.R;

import java.util.ArrayList;

public class ProductsArrayAdapter extends ArrayAdapter<Product> {

    public ProductsArrayAdapter(Context context, ArrayList<Product> products) {
        super(context,0, products);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** View Holder pattern */
        final ProductsArrayAdapter.ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ProductsArrayAdapter.ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(holder);
        }
        else {
            holder = (ProductsArrayAdapter.ViewHolder) convertView.getTag();
        }

        //Gets item.getName and filters it before assigning it to textView
        holder.text.setText(getItem(position).getName().replace("&quot;", "\"").replace("amp;", "").replace("&#039;", "'"));
        holder.text.setTypeface(holder.typeface);

        // Badge precedence: Dat "1" with Nof "1" gives the new-product-with-offer badge, and Dat
        // "1" alone gives new-product. Otherwise an offer text longer than five characters gives
        // the offer badge. For example, Dat "0", an offer "10% off" and Nof "1" reach the third
        // branch, set offer, then replace it with new-offer.
        if(getItem(position).getDat().equals("1")&&getItem(position).getNof().equals("1")){
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null,holder.newProductWithOffer, null );
        }
        else if(getItem(position).getDat().equals("1")) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null,holder.newProduct , null );
        }else if(getItem(position).getOffer().length()>5){
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.offer, null);
            // Nof only matters here when the offer text is long enough; with Dat "0" and a short
            // offer, Nof "1" on its own shows no badge.
            if(getItem(position).getNof().equals("1")){
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null,null, holder.newOffer , null );
            }
        }
        else {
            // Clearing is needed because a recycled row would otherwise keep the badge of the
            // product it showed before.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        return convertView;

    }
    /** Aid class for lag optimization*/
    static class ViewHolder {
        TextView text;
        Drawable newProduct = VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.new_product);
        Drawable newOffer = VlepoVrisko.getAppContext().getResources().getDrawable(R.drawable.new_offer);
        Drawable offer = VlepoVrisko.getAppContext().getResources().getDrawable( R.drawable.offer);
        Drawable newProductWithOffer = VlepoVrisko.getAppContext().getResources().getDrawable( R.drawable.new_product_with_offer);

        Typeface typeface = Typeface.createFromAsset(VlepoVrisko.getAppContext().getAssets(), "fonts/gothicb.ttf");

    }

}
