package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.TorriRio.Models.Category;

import java.util.ArrayList;

/**
 * Adapter for a spinner of categories: the closed spinner and its drop-down list show each name.
 */
public class CategoriesAroundArrayAdapter extends ArrayAdapter<Category> {

    public CategoriesAroundArrayAdapter(Context context, ArrayList<Category> categories) {
        super(context, android.R.layout.simple_spinner_item, categories);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
