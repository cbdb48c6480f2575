/*
 * Fills each row of the categories list with a category's name in an asset font. Rows reuse a
 * recycled view and the holder kept in its tag, so the text view is looked up only when a row is
 * first inflated.
 */
package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Category;
import app.TorriRio.R;

import java.util.ArrayList;

/**
 * Adapter for the categories list. Each row shows the category's name.
 */
public class CategoriesArrayAdapter extends ArrayAdapter<Category> {

    public CategoriesArrayAdapter(Context context, ArrayList<Category> categories) {
        super(context, 0, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /** View Holder pattern */
        final ViewHolder holder;

        if (convertView == null) {
            // A new row is inflated without being attached to the parent, since the list attaches
            // it itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Names have "&quot;" turned into a quote and "amp;" dropped, so "A &amp; B" shows as "A &
        // B".
        holder.text.setText(getItem(position).getName().replace("&quot;", "\"").replace("amp;", ""));
        holder.text.setTypeface(holder.typeface);
        return convertView;
    }

    /** Aid class for lag optimization*/
    static class ViewHolder {
        TextView text;
        Typeface typeface = Typeface.createFromAsset(VlepoVrisko.getAppContext().getAssets(), "fonts/gothicbi.ttf");
    }
}
