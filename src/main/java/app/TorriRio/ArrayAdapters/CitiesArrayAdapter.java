package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.TorriRio.Models.City;

import java.util.ArrayList;

/**
 * Adapter for a spinner of cities: the closed spinner and its drop-down list show each name.
 */
public class CitiesArrayAdapter extends ArrayAdapter<City> {

    public CitiesArrayAdapter(Context context, ArrayList<City> cities) {
        super(context, android.R.layout.simple_spinner_item, cities);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
