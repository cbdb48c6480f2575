/*
 * Shows a map of products near the user, filtered by a distance slider, a category spinner and an
 * offers switch. Each view creation swaps a new MapFragment into the container. Once the map is
 * ready, the controls appear and the filter listeners are wired. A location arriving on the
 * EventBus is stored in currentBestLocation, and each filter change or new location reruns
 * getNearbyProductsFromDatabase. That method queries the local database in a posted Handler task,
 * then addMarkersToMap redraws the pins and moves the camera. The host activity must implement
 * OnArroundFragmentInteractionListener and is notified on resume, on network changes and when the
 * map reports a new own location.
 */
package app.TorriRio.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.TorriRio.ArrayAdapters.CategoriesAroundArrayAdapter;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.GPSalert;
import app.TorriRio.Helpers.NetworkAlert;
import app.TorriRio.Helpers.NetworkStateReceiver;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Interfaces.LocationChangedEvent;
import app.TorriRio.Models.Product;
import app.TorriRio.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own seek bar, network-state and map-ready listener, so all three kinds of callback
 * below run on this one instance and share its fields.
 */
public class TabAround extends Fragment implements SeekBar.OnSeekBarChangeListener, NetworkStateReceiver.NetworkStateReceiverListener, OnMapReadyCallback {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onResume and the own-location
     * listener call it without a null check, so they only work while the fragment is attached.
     */
    private OnArroundFragmentInteractionListener onArroundFragmentInteractionListener;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_INDICATOR_COLOR = "indicator_color";
    private static final String KEY_DIVIDER_COLOR = "divider_color";

    /**
     * Tag under which the child map fragment is placed in mapArroundContainer.
     */
    private static final String TAG="tab_arround";

    private SeekBar distanceBar;
    private TextView distanceView;
    private Switch offerSwitch;
    private LinearLayout servicesLinearLayout;
    private LinearLayout distanceBarLinearLayout;
    private LinearLayout areaOptionLinearLayout;
    private FrameLayout mapArroundContainer;
    private Spinner categoriesSpinner;
    /**
     * Offer filter passed to getAllProductsGeo; it follows the offerSwitch state once onMapReady
     * has attached the switch listener.
     */
    private boolean hasOffer=false;
    /**
     * True between a registerReceiver call in onStart and the matching unregister in onStop.
     */
    private boolean isReceiverRegistered = false;
    private NetworkStateReceiver networkStateReceiver;
    protected static final int DISTANCE_MAX = 100; //Max distance variable
    /**
     * Search radius in km, derived from the seek bar as progress divided by 10; the default of 1
     * matches the initial progress of 10.
     */
    private double distanceFromUser=1; //Default distance from user variable
    /**
     * Category id as a string, one more than the spinner position: position 0 gives "1".
     */
    private String selectedCategory="1";
    /**
     * Result of the last query; written only by the posted task in getNearbyProductsFromDatabase
     * and read by addMarkersToMap.
     */
    private ArrayList<Product> nearbyProducts;
    /**
     * Null until onMapReady runs, and while it is null addMarkersToMap does nothing.
     */
    private GoogleMap mapArround;
    /**
     * Last non-null location received on the EventBus; no query runs without it.
     */
    private Location currentBestLocation;

    //ask for map fragemtn from getChildFragmentManager. we need manually add the fragment to a frame layout
    private MapFragment mapFragment;

    /**
     * Stores the title and colours in the argument bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static TabAround newInstance(CharSequence title, int indicatorColor, int dividerColor) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(KEY_TITLE, title);
        bundle.putInt(KEY_INDICATOR_COLOR, indicatorColor);
        bundle.putInt(KEY_DIVIDER_COLOR, dividerColor);
        TabAround fragment = new TabAround();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onArroundFragmentInteractionListener = (OnArroundFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArroundFragmentInteractionListener");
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
        View v = inflater.inflate(R.layout.fragment_tab_around, container, false);

        // onDestroyView nulls these view fields, so the null checks look the views up again in
        // each newly inflated layout.
        if (distanceBar==null){
            distanceBar = (SeekBar) v.findViewById(R.id.distanceBar);
        }

        distanceBar.setMax(DISTANCE_MAX);
        // The progress is set before the listener is attached, so this initial value of 10 (1.0
        // km) does not start a query.
        distanceBar.setProgress(10);
        distanceBar.setOnSeekBarChangeListener(this);
        distanceView = (TextView) v.findViewById(R.id.percent);
        // Shows the current radius, e.g. "1.0km" for the default of 1.
        distanceView.setText(String.valueOf(distanceFromUser)+"km");

        if(offerSwitch==null){
            offerSwitch=(Switch)v.findViewById(R.id.offerSwitch);
        }
        offerSwitch.setChecked(false);

        if(categoriesSpinner==null){
            categoriesSpinner=(Spinner)v.findViewById(R.id.categoriesSpinner);
        }

        // Categories are read synchronously, and the helper is closed before the adapter is
        // attached to the spinner.
        DatabaseHelper db = new DatabaseHelper(VlepoVrisko.getAppContext());
        CategoriesAroundArrayAdapter categoriesArroundArrayAdapter = new CategoriesAroundArrayAdapter(VlepoVrisko.getAppContext(), db.getAllCategories());
        db.close();
        categoriesSpinner.setAdapter(categoriesArroundArrayAdapter);
        categoriesSpinner.setSelection(0);

        Button arroundServicesButton = (Button) v.findViewById(R.id.aroundServicesButton);
        // Hands the activity to the network and GPS check helpers when the services button is
        // pressed.
        arroundServicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkAlert.checkNetwork(getActivity());
                GPSalert.checkGPS(getActivity());
            }
        });

        // onMapReady and shutDownUI switch these layouts between the services view and the map
        // controls.
        servicesLinearLayout = (LinearLayout)v.findViewById(R.id.servicesLinearLayout);

        distanceBarLinearLayout = (LinearLayout) v.findViewById(R.id.distanceBarLinearLayout);

        areaOptionLinearLayout = (LinearLayout) v.findViewById(R.id.areaOptionsLinearLayout);

        mapArroundContainer = (FrameLayout) v.findViewById(R.id.mapArroundContainer);

        /*
        Clear the map layout container frame layout from the xml inflation
        of the map fragment.
         */
        // A new map fragment is built on every view creation and replaces whatever is in the
        // container under TAG; the map callback then reveals the map controls.
        mapFragment = new MapFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.mapArroundContainer, mapFragment, TAG);
        transaction.commit();
        // The map is requested right after the commit; onMapReady then shows the controls and
        // wires the filters.
        mapFragment.getMapAsync(this);

        return v;
    }

    @Override
    public void onStart(){
        super.onStart();

        // The EventBus subscription lasts from onStart to onStop, so location events arrive only
        // while the fragment is started.
        EventBus.getDefault().register(this);

        // Registration is tracked in isReceiverRegistered so that onStop unregisters only what was
        // registered; an already registered receiver is re-registered. The listener that onStop
        // removed is added again on every start.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver(getActivity());
            networkStateReceiver.addListener(this);

            if (!isReceiverRegistered) {
                getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isReceiverRegistered = true;
            }

        } else {
            networkStateReceiver.addListener(this);
            if (!isReceiverRegistered) {
                getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isReceiverRegistered = true;
            } else {
                getActivity().unregisterReceiver(networkStateReceiver);
                getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isReceiverRegistered = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notifies the activity on every resume, including the calls made from the network
        // callbacks.
        onArroundFragmentInteractionListener.onArroundFragmentInteraction();

    }

    @Override
    public void onStop(){
        super.onStop();

        EventBus.getDefault().unregister(this);

        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
        }

        // Unregisters only when onStart registered, so unregisterReceiver is never called for a
        // receiver this fragment has not registered.
        if (isReceiverRegistered) {
            getActivity().unregisterReceiver(networkStateReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view references so the next onCreateView looks them up again. Then it sets
        // Fragment's private mChildFragmentManager field to null through reflection. Any
        // reflection failure is rethrown as a RuntimeException.
        try{
            distanceBar=null;
            categoriesSpinner=null;
            offerSwitch=null;
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is no longer called.
        onArroundFragmentInteractionListener = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int distance, boolean fromUser) {
        if(seekBar==distanceBar){
            distanceFromUser=(double)distance/10;
            distanceView.setText(Double.toString(distanceFromUser) + "km");
        }

        //Check if distance is proper for search
        if(distanceFromUser<0.1){
            Toast.makeText(VlepoVrisko.getAppContext(), getString(R.string.searchDistanceWarning), Toast.LENGTH_SHORT).show();
        }else{
            getNearbyProductsFromDatabase();
        }
    }

    /**
     * Touch start and stop need no handling, because queries run on each progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onNetworkAvailable() {
        onResume();
    }

    @Override
    public void onNetworkUnavailable() {
        onResume();
    }

    /**
     * Reverses the visibility change in onMapReady: hides the map, distance bar and area options
     * and shows the services layout.
     */
    private void shutDownUI(){
        areaOptionLinearLayout.setVisibility(View.GONE);
        distanceBarLinearLayout.setVisibility(View.GONE);
        mapArroundContainer.setVisibility(View.GONE);
        servicesLinearLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapArround=googleMap;

        servicesLinearLayout.setVisibility(View.GONE);
        areaOptionLinearLayout.setVisibility(View.VISIBLE);
        distanceBarLinearLayout.setVisibility(View.VISIBLE);
        mapArroundContainer.setVisibility(View.VISIBLE);

        if(mapArround!=null){
            mapArround.getUiSettings().setZoomControlsEnabled(true);

            // Check for location permissions; without them the filter listeners below are
            // still set.
            if (ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapArround.setMyLocationEnabled(true);
                getNearbyProductsFromDatabase();

                mapArround.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        onArroundFragmentInteractionListener.onArroundFragmentInteraction();
                    }
                });
            }
        }

        // Converts the spinner position to a category id, e.g. position 2 gives "3", and requeries
        // when a location is known.
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = String.valueOf(position+1);
                if (currentBestLocation != null) {
                    getNearbyProductsFromDatabase();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the spinner falls back to the first category.
                categoriesSpinner.setSelection(0);
            }
        });

        // Toggling the switch sets the offer filter and requeries once a location is known.
        offerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasOffer=isChecked;
                if (currentBestLocation != null) {
                    getNearbyProductsFromDatabase();
                }
            }
        });
    }

    //Receive Location Changed Events from the event bus
    @Subscribe
    public void onMessageEvent(LocationChangedEvent event) {
        if (event.location != null) {

            currentBestLocation = event.location;

            getNearbyProductsFromDatabase();

        }
    }

    /**
     * Callback the host activity must implement; it takes no arguments, so the fragment only
     * signals that an interaction happened.
     */
    public interface OnArroundFragmentInteractionListener {
        void onArroundFragmentInteraction();
    }

    /**
     * Needs both the map and a location, and does the drawing in a task posted to a Handler on the
     * calling thread's looper. Each run clears all markers first, so the map shows only the latest
     * result.
     */
    private void addMarkersToMap() {

        if ((mapArround != null) && (currentBestLocation != null)) {
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {

                    mapArround.clear(); //Clear Markers

                    if (currentBestLocation != null) {
                        // nearbyProducts is assigned before this runnable is posted, so it is
                        // expected to be non-null here; an empty result only recentres on the
                        // user.
                        if (!nearbyProducts.isEmpty()) {

                            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                            // Pin drawables are indexed by category id minus one, so ids 1 to 8
                            // map to the eight entries; e.g. category_id "3" picks index 2,
                            // epaggelmatiespin.
                            int[] categoryPins={R.drawable.carpin,R.drawable.diaskedasipin,R.drawable.epaggelmatiespin,R.drawable.katasthmatapin,R.drawable.spitipin,
                                    R.drawable.technologypin,R.drawable.manpin,R.drawable.ugeiapin};

                            for (Product product : nearbyProducts) {

                                // The title is the product name with entities unescaped, plus " -
                                // " and the type id. "&quot;" becomes a double quote and "&#039;"
                                // an apostrophe. "amp;" is dropped, so "A&amp;B" reads "A&B".
                                mapArround.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(product.getLat()), Double.parseDouble(product.getLon())))
                                        .title(product.getName().replace("&quot;","\"").replace("amp;","").replace("&#039;","'") + " - " + product.getType_id())
                                        .snippet(product.getAddress() + " - " + product.getTelephone())
                                        .icon(BitmapDescriptorFactory.fromResource(categoryPins[Integer.parseInt(product.getCategory_id())-1])));

                                // The bounds collect every product position so that the camera can
                                // frame them all.
                                bounds.include(new LatLng(Double.parseDouble(product.getLat()), Double.parseDouble(product.getLon())));
                            }

                            // Adding the user's position keeps the user in view alongside the
                            // products.
                            if (currentBestLocation != null) {
                                bounds.include(new LatLng(currentBestLocation.getLatitude(), currentBestLocation.getLongitude()));
                            }

                            // Frames the collected bounds with 30 pixels of padding.
                            mapArround.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 30));

                        } else {
                            // With no products, the camera only centres on the user and keeps the
                            // current zoom.
                            mapArround.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentBestLocation.getLatitude(), currentBestLocation.getLongitude())));
                        }
                    }
                }
            });
        }
    }

    /**
     * Queries only when a location is known and the database file exists in the helper's folder.
     * The query runs in a task posted to a Handler on the calling thread. It reads the filter
     * fields when the task runs, not when this method is called, and then passes the result to
     * addMarkersToMap.
     */
    private void getNearbyProductsFromDatabase(){
        if(currentBestLocation!=null){

            File tempDB = new File(DatabaseHelper.getDatabaseFolder() + "vlepovrisko.sqlite");
            if(tempDB.exists()) {

                Handler h = new Handler();
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseHelper db = new DatabaseHelper(VlepoVrisko.getAppContext());
                        nearbyProducts = db.getAllProductsGeo(String.valueOf(currentBestLocation.getLatitude()), String.valueOf(currentBestLocation.getLongitude()), distanceFromUser, selectedCategory, hasOffer);
                        db.close();

                        addMarkersToMap();
                    }
                });
            }
        }
    }
}
