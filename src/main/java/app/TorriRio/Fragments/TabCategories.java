/*
 * Lists the categories from the local database and opens VlepoVriskoTypes for the one tapped. The
 * list is filled by a task posted during view creation, and only when the database file exists.
 * That task creates the DatabaseHelper, uses it and closes it, and each tap closes the same helper
 * again. A tap passes the category's name and id as a two-element string list under the "category"
 * extra. The host activity must implement OnCategoriesFragmentInteractionListener, and the
 * fragment's own onItemClick forwards to it while attached.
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

import app.TorriRio.Activities.VlepoVriskoTypes;
import app.TorriRio.ArrayAdapters.CategoriesArrayAdapter;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Category;
import app.TorriRio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TabCategories extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach, hence the null check in onItemClick.
     */
    private OnCategoriesFragmentInteractionListener categoriesFragmentListener;

    private static final String KEY_TITLE = "title";
    private static final String KEY_INDICATOR_COLOR = "indicator_color";
    private static final String KEY_DIVIDER_COLOR = "divider_color";

    private AbsListView categoriesAbsListView;
    private CategoriesArrayAdapter categoriesAdapter;
    /**
     * Created by the posted loading task and kept for the close call in the click handler.
     */
    private DatabaseHelper dbHelper;

    /**
     * Stores the title and colours in the argument bundle for onCreate to read back.
     */
    public static TabCategories newInstance(CharSequence title, int indicatorColor, int dividerColor) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(KEY_TITLE, title);
        bundle.putInt(KEY_INDICATOR_COLOR, indicatorColor);
        bundle.putInt(KEY_DIVIDER_COLOR, dividerColor);
        TabCategories fragment = new TabCategories();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoriesFragmentListener = (OnCategoriesFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategoriesFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String title = getArguments().getString(KEY_TITLE);
            int indicatorColor = getArguments().getInt(KEY_INDICATOR_COLOR);
            int dividerColor = getArguments().getInt(KEY_DIVIDER_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_categories, container, false);

        // Typed as AbsListView, so the layout's android.R.id.list view may be any AbsListView
        // subclass, such as a ListView or GridView.
        categoriesAbsListView = (AbsListView) view.findViewById(android.R.id.list);

        File tempDB = new File(DatabaseHelper.getDatabaseFolder() + "vlepovrisko.sqlite");
        if(tempDB.exists()){

            Handler h = new Handler();
            // Posting defers the query and the adapter setup until after onCreateView has returned
            // the view.
            h.post(new Runnable() {
                public void run() {

                    dbHelper = new DatabaseHelper(VlepoVrisko.getAppContext());
                    categoriesAdapter = new CategoriesArrayAdapter(getActivity(), dbHelper.getAllCategories());

                    categoriesAbsListView.setAdapter(categoriesAdapter);

                    dbHelper.close();
                }
            });
        }

        categoriesAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

                // Closes the helper before the tapped category is read from the adapter and the
                // next screen is started.
                dbHelper.close();
                Category item = categoriesAdapter.getItem(position);
                ArrayList<String> category=new ArrayList<String>();
                // The extra carries the name at index 0 and the id at index 1.
                String[] categoryStrings = {item.getName(),item.getId()};
                category.addAll(Arrays.asList(categoryStrings));

                Intent intent = new Intent(VlepoVrisko.getAppContext(), VlepoVriskoTypes.class);
                intent.putStringArrayListExtra("category",category);
                startActivity(intent);

            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so onItemClick stops forwarding after detach.
        categoriesFragmentListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != categoriesFragmentListener) {
            categoriesFragmentListener.onCategoriesFragmentInteraction();
        }
    }

    public interface OnCategoriesFragmentInteractionListener {
        void onCategoriesFragmentInteraction();
    }
}
