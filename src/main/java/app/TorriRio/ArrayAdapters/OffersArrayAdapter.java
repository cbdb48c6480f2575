package app.TorriRio.ArrayAdapters;

import android.content.Context;

import app.TorriRio.Models.Product;

import java.util.ArrayList;

/**
 * Adapter for the offers list: products that have an offer, shown as the products list shows
 * them, name and badge.
 */
public class OffersArrayAdapter extends ProductsArrayAdapter {

    public OffersArrayAdapter(Context context, ArrayList<Product> offers) {
        super(context, offers);
    }
}
