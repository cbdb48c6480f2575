/*
 * Lets the user pick a prefecture and a city within a category, then lists the types that have
 * products there in a grid. Selections cascade: choosing a prefecture refills the cities spinner,
 * and choosing a city reloads the types grid. Tapping a type opens VlepoVriskoProducts with the
 * name, type id, category id, prefecture id and city id. The category id comes from index 1 of the
 * "category" extra. The chosen city position is saved across configuration changes and re-applied
 * once, when the cities spinner is first refilled after recreation.
 */
package app.TorriRio.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import app.TorriRio.ArrayAdapters.CitiesArrayAdapter;
import app.TorriRio.ArrayAdapters.PrefecturesArrayAdapter;
import app.TorriRio.ArrayAdapters.TypesArrayAdapter;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.TypefaceSpan;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.City;
import app.TorriRio.Models.Prefecture;
import app.TorriRio.Models.Type;
import app.TorriRio.R;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class VlepoVriskoTypes extends Activity {

    private Spinner citiesSpinner;
    private PrefecturesArrayAdapter prefecturesArrayAdapter;
    private CitiesArrayAdapter citiesArrayAdapter;
    private TypesArrayAdapter typesArrayAdapter;
    private Type selectedType;
    private Prefecture selectedPrefecture;
    private City selectedCity;
    /**
     * Null on a fresh start; after recreation it holds the saved city position, which the
     * prefecture listener applies once after setting a new cities adapter, then clears.
     */
    private Integer selectedCityPosition;
    private GridView typesView;
    private DatabaseHelper db;
    private ArrayList<String> typeValues;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        //Set values if there are to set
        if (savedInstanceState != null) {
            // Written by onSaveInstanceState under the same key; boxing the value into the Integer
            // field makes it non-null, and that is what triggers the city restore later.
            selectedCityPosition = savedInstanceState.getInt("selectedCity");
        }

        //Get extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        typeValues = extras.getStringArrayList("category");

        //Set Screen content
        setContentView(R.layout.list_types);

        // Replace HTML entities in the Category Title
        SpannableString s = new SpannableString(typeValues.get(0)
                .replace("&quot;", "\"").replace("amp;", ""));
        s.setSpan(new TypefaceSpan(this, "fonts/pfsugar-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Action Bar setup
        ActionBar actionBar = this.getActionBar();

        if (actionBar != null) {
            //Enable the "Home" button as an Up button
            actionBar.setDisplayHomeAsUpEnabled(true);

            //Set Screen Title
            actionBar.setTitle(s);
        }

        //Screen elements
        db = new DatabaseHelper(this);
        typesView = (GridView) findViewById(R.id.typesListView);
        Spinner prefecturesSpinner = (Spinner) findViewById(R.id.spinnerPrefecture);
        citiesSpinner = (Spinner) findViewById(R.id.spinnerCity);

        //Populate views
        prefecturesArrayAdapter = new PrefecturesArrayAdapter(VlepoVrisko.getAppContext(),
                db.getAllPrefecturesInCategoryThatHaveProducts(typeValues.get(1)));
        // This helper is used only for the prefectures query and is closed at once; later queries
        // open their own helpers.
        db.close();

        prefecturesSpinner.setAdapter(prefecturesArrayAdapter);

        // A spinner reports its first item as selected once it has an adapter and is laid out,
        // which starts the chain from prefecture to cities to types without any user action.
        prefecturesSpinner.setOnItemSelectedListener(prefecturesSpinnerListener);

        citiesSpinner.setOnItemSelectedListener(citiesSpinnerListener);

        typesView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            
            // Types are loaded only from the city listener, after both selectedPrefecture and
            // selectedCity are set, so both are non-null when a type can be tapped. The five
            // values fill indexes 0 to 4 in the order VlepoVriskoProducts reads them.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Close the database
                db.close();
                //Get selected item
                selectedType = typesArrayAdapter.getItem(position);
                //Create list of values to pass to Products activity
                ArrayList<String> selectedTypeInfo = new ArrayList<String>();

                String[] selectedTypeValues = {selectedType.getName(),
                        selectedType.getId(), selectedType.getCategoryId(),
                        selectedPrefecture.getId(), selectedCity.getId()};
                Collection<String> typesCollection = Arrays.asList(selectedTypeValues);
                selectedTypeInfo.addAll(typesCollection);

                //Call the next Activity
                Intent intent = new Intent(getApplicationContext(), VlepoVriskoProducts.class);

                //Pass the list of values
                intent.putStringArrayListExtra("products", selectedTypeInfo);
                startActivity(intent);
            }
        });
    }

    // Spinners selection listeners
    AdapterView.OnItemSelectedListener citiesSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

        // Runs for the first city automatically after each new cities adapter and again on every
        // user choice; each call reloads the types grid for the current prefecture and city.
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            selectedCity = citiesArrayAdapter.getItem(i);
            getTypesFromDatabase();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener prefecturesSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Each prefecture change rebuilds the cities adapter for this category and prefecture,
            // which in turn fires the city listener and reloads the types.
            selectedPrefecture = prefecturesArrayAdapter.getItem(position);

            // We gonna use different DatabaseHelper instance here.
            db = new DatabaseHelper(VlepoVrisko.getAppContext());
            citiesArrayAdapter = new CitiesArrayAdapter(VlepoVrisko.getAppContext(),
                    db.getAllCitiesInCategoryAndPrefectureThatHaveProducts
                            (typeValues.get(1), selectedPrefecture.getId()));
            db.close();

            //Populate the Spinner view
            citiesSpinner.setAdapter(citiesArrayAdapter);

            //Handle the configuration change
            if (selectedCityPosition != null) {
                // After recreation this selects the saved position instead of the default first
                // city; the city listener then loads types for that city.
                citiesSpinner.setSelection(selectedCityPosition);
                selectedCityPosition = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //Action Bar buttons function
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens a helper, posts the query to the main thread's queue and closes the helper after the
     * grid adapter is set. It reads selectedPrefecture and selectedCity when the posted Runnable
     * runs, not when it was posted.
     */
    void getTypesFromDatabase() {
        //Load for current Category Id
        db = new DatabaseHelper(this);

        //Load Relevant Types
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run () {

                //Setup a new Types ArrayAdapter
                typesArrayAdapter = new TypesArrayAdapter(VlepoVrisko.getAppContext(),
                        db.getAllTypesThatHaveProductList(typeValues.get(1),
                                selectedPrefecture.getId(), selectedCity.getId()));
                typesView.setAdapter(typesArrayAdapter);
                db.close();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the city spinner position under "selectedCity", the key onCreate reads when the
        // activity is recreated.
        savedInstanceState.putInt("selectedCity", citiesSpinner.getSelectedItemPosition());
    }
}
