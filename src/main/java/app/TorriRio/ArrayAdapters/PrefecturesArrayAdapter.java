package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.TorriRio.Models.Prefecture;

import java.util.ArrayList;

/**
 * Adapter for a spinner of prefectures: the closed spinner and its drop-down list show each name.
 */
public class PrefecturesArrayAdapter extends ArrayAdapter<Prefecture> {

    public PrefecturesArrayAdapter(Context context, ArrayList<Prefecture> prefectures) {
        super(context, android.R.layout.simple_spinner_item, prefectures);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
