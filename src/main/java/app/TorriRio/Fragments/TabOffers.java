/*
 * Shows offers from a local SQLite database, filtered by prefecture. When the database file
 * exists, onCreateView posts work to the UI thread's handler that fills the prefecture spinner
 * from the database and selects the first entry. Selecting a prefecture posts another task that
 * loads that prefecture's offers into the list. Each posted task opens its own DatabaseHelper and
 * closes it when done. Tapping an offer starts VlepoVriskoProduct with the offer's name and id and
 * a "TRUE" value, and the host activity must implement OnOffersFragmentInteractionListener.
 */
package app.TorriRio.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.TorriRio.Activities.VlepoVriskoProduct;
import app.TorriRio.ArrayAdapters.OffersArrayAdapter;
import app.TorriRio.ArrayAdapters.PrefecturesArrayAdapter;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Product;
import app.TorriRio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class TabOffers extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Argument keys that newInstance writes.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_INDICATOR_COLOR = "indicator_color";
    private static final String KEY_DIVIDER_COLOR = "divider_color";

    private OnOffersFragmentInteractionListener offersFragmentInteractionListener;
    private AbsListView offersAbsListView;
    private Spinner prefecturesSpinner;
    private PrefecturesArrayAdapter prefecturesArrayAdapter;
    private OffersArrayAdapter offersArrayAdapter;
    /**
     * The offer last tapped in the list, set by the row click listener.
     */
    private Product selectedOffer;
    /**
     * Replaced by each posted load task, which closes it when its query is done.
     */
    private DatabaseHelper dbHelper;

    /**
     * Stores the title and colors as arguments so the fragment can be rebuilt through the empty
     * constructor.
     */
    public static TabOffers newInstance(CharSequence title, int indicatorColor,
                                        int dividerColor) {
        TabOffers fragment = new TabOffers();
        Bundle args = new Bundle();

        args.putCharSequence(KEY_TITLE, title);
        args.putInt(KEY_INDICATOR_COLOR, indicatorColor);
        args.putInt(KEY_DIVIDER_COLOR, dividerColor);
        fragment.setArguments(args);
        return fragment;
    }

    public TabOffers() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(KEY_TITLE);
            getArguments().getInt(KEY_INDICATOR_COLOR);
            getArguments().getInt(KEY_DIVIDER_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        offersAbsListView = (AbsListView) view.findViewById(android.R.id.list);
        prefecturesSpinner = (Spinner) view.findViewById(R.id.prefecturesSpinner);

        // The database file is checked before any query; if it is missing, the spinner gets no
        // adapter and no offers are loaded.
        File tempDB = new File(DatabaseHelper.getDatabaseFolder() + "vlepovrisko.sqlite");
        if (tempDB.exists()) {
            // The handler is bound to the thread running onCreateView, which is the UI thread, so
            // the runnable runs there after this method returns and the views exist.
            final Handler prefecturesSpinnerHandler = new Handler();
            prefecturesSpinnerHandler.post(new Runnable() {
                @Override
                public void run() {
                    dbHelper = new DatabaseHelper(VlepoVrisko.getAppContext());
                    prefecturesArrayAdapter = new PrefecturesArrayAdapter(getActivity(),
                            dbHelper.getAllPrefecturesInCategoryThatHaveOffer());
                    prefecturesSpinner.setAdapter(prefecturesArrayAdapter);
                    // Selection starts at the first prefecture; offers load once the spinner
                    // reports that selection through onItemSelected below.
                    prefecturesSpinner.setSelection(0);
                    dbHelper.close();
                }
            });
        }

        prefecturesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The file is checked again for every selection, not only once in onCreateView.
                File tempDB = new File(DatabaseHelper.getDatabaseFolder() + "vlepovrisko.sqlite");
                if (tempDB.exists()) {
                    final Handler offersListHandler = new Handler();
                    offersListHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dbHelper = new DatabaseHelper(VlepoVrisko.getAppContext());
                            // Replacing the adapter makes the list show only the offers for the
                            // selected prefecture.
                            offersArrayAdapter =
                                    new OffersArrayAdapter(getActivity(), dbHelper.getAllOffers(prefecturesArrayAdapter.getItem(position).getId()));
                            offersAbsListView.setAdapter(offersArrayAdapter);
                            dbHelper.close();
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first prefecture when the spinner's selection is cleared.
                prefecturesSpinner.setSelection(0);
            }
        });

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dbHelper.close();

                selectedOffer = offersArrayAdapter.getItem(position);
                String offerName = selectedOffer.getName();
                String offerId = selectedOffer.getId();
                ArrayList<String> selectedProductInfo = new ArrayList<String>();
                // The extra holds name, id, then "TRUE", in that order, as a string list under
                // "product".
                String[] selectedProductValues = new String[]{offerName, offerId, "TRUE"};
                Collection<String> offersCollection = Arrays.asList(selectedProductValues);

                selectedProductInfo.addAll(offersCollection);

                Intent intent = new Intent(VlepoVrisko.getAppContext(), VlepoVriskoProduct.class);
                intent.putStringArrayListExtra("product", selectedProductInfo);
                startActivity(intent);
            }
        };

        // List taps are handled by this inline listener, which starts the product screen.
        offersAbsListView.setOnItemClickListener(listener);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener; a failed cast is rethrown with the
            // activity named in the message.
            offersFragmentInteractionListener = (OnOffersFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOffersFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onItemClick does not call into an activity that is gone.
        offersFragmentInteractionListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (offersFragmentInteractionListener != null) {
            offersFragmentInteractionListener.onOffersFragmentInteraction();
        }
    }


    /**
     * Implemented by the host activity and reached through onItemClick.
     */
    public interface OnOffersFragmentInteractionListener {
        void onOffersFragmentInteraction();
    }
}
