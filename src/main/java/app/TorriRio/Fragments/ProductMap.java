/*
 * Shows one product as a marker on a Google map and frames the camera around it and, when known,
 * the device's location. The product's title, snippet parts and coordinates come from the fragment
 * arguments. A GoogleApiClient with the location API fills myCurrentLocation, first from the last
 * known fix on connect and then from periodic updates. The client connects in onStart and
 * disconnects in onStop, while updates stop in onPause and restart in onResume if connected.
 * Markers are placed once the asynchronously requested map has loaded, using whatever location is
 * held at that moment.
 */
package app.TorriRio.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProductMap extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    protected static final String TAG = "Map Fragment";
    protected GoogleApiClient myGoogleApiClient;
    protected Location myCurrentLocation;
    protected LocationRequest myLocationRequest;
    /**
     * Updates are requested about every two seconds but may arrive as often as every second.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * Set in onMapReady; setUpMarkers relies on it because it only runs from that method's load
     * callback.
     */
    private GoogleMap map;
    private MapFragment mapFragment;
    // [0] title, [1] and [2] snippet parts, [3] latitude, [4] longitude
    private String[] productArgs;

    protected static final String LOCATION_KEY = "location-key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring before the client is built matters: onConnected skips getLastLocation when a
        // restored location is already held.
        updateValuesFromBundle(savedInstanceState);
        buildGoogleApiClient();
    }

    /**
     * onSaveInstanceState always writes the key, even with a null value, so a restored location
     * can still be null.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                myCurrentLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }
        }
    }

    /**
     * The location request is created here too, so it exists before any connection callback can
     * use it.
     */
    protected synchronized void buildGoogleApiClient() {
        myGoogleApiClient = new GoogleApiClient.Builder(VlepoVrisko.getAppContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        myLocationRequest = new LocationRequest();
        myLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        myLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // Balanced power accuracy, not high accuracy; the fix may be coarse.
        myLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    protected void startLocationUpdates() {
        // Either location permission is enough; with neither, no updates are requested and no
        // error is shown.
        if (ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(myGoogleApiClient,myLocationRequest, this);
        }
    }



    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                myGoogleApiClient,
                this
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_map, container, false);
        // The arguments must hold "productMapArgs" with at least five entries, since setUpMarkers
        // reads indices 0 to 4.
        productArgs = getArguments().getStringArray("productMapArgs");
        // The map is a child fragment from the inflated layout; getMapAsync later calls onMapReady
        // on this fragment.
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Fragment fragment = (getActivity().getFragmentManager().findFragmentById(R.id.mapFragment));
            if (fragment != null) {
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        myGoogleApiClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeLocationUpdates needs a connected client, hence the guard.
        if (myGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        // If the client is not yet connected here, onConnected starts the updates once it
        // connects.
        if (myGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (myGoogleApiClient.isConnected()) {
            myGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A location restored from the saved state is kept rather than replaced by the last known
        // fix.
        if(myCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // This can still be null when the device has no recent fix; updates are started
                // regardless.
                myCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(myGoogleApiClient);
            } else {
                // Without any location permission no updates are started.
                return;
            }
        }
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away so location updates can resume after a suspension.
        myGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.failedToLocate), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stored; the camera is not moved again, because setUpMarkers reads this once when
        // the map loads.
        myCurrentLocation = location;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written even when null, which is why updateValuesFromBundle can restore a null location.
        savedInstanceState.putParcelable(LOCATION_KEY, myCurrentLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setUpMapIfNeeded() {
    }

    /**
     * Double.parseDouble throws if either coordinate string is not a number, and the marker's info
     * window is opened immediately.
     */
    private void setUpMarkers() {
        map.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(productArgs[3]), Double.parseDouble(productArgs[4])))
                .title(productArgs[0])
                .snippet(productArgs[1] + " - " + productArgs[2])
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.find)))
                .showInfoWindow();
        // Example: with no location yet, the camera jumps to the product at zoom 15 and then
        // animates zoom 15 over 2000 ms.
        if(this.myCurrentLocation == null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(productArgs[3]), Double.parseDouble(productArgs[4])), 15));
            map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        }
        else {
            // Fit both the product and the user's location on screen
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            bounds.include(new LatLng(Double.parseDouble(productArgs[3]), Double.parseDouble(productArgs[4])));
            bounds.include(new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude()));
            // The padding of 50 keeps both points away from the map's edges.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Permission is checked again here because the user's location layer needs it; the map
        // loads without it.
        this.map = googleMap;
        if (map != null) {
            if (ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(VlepoVrisko.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            // Markers and the camera move wait until the map has loaded. Without location
            // permission the product is still shown, centred alone.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    setUpMarkers();
                }
            });
        }
    }
}
