/*
 * The launcher screen: a pager of four tabs (Categories, Offers, Events, Around) titled in a strip.
 * onCreate makes sure the database file exists before the tabs look for it, and asks once for the
 * location permission that the Around tab and the product map need. The Around tab asks for the
 * device's location through onArroundFragmentInteraction, answered on the default EventBus.
 */
package app.TorriRio.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;

import app.TorriRio.Fragments.TabAround;
import app.TorriRio.Fragments.TabCategories;
import app.TorriRio.Fragments.TabEvents;
import app.TorriRio.Fragments.TabOffers;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Interfaces.LocationChangedEvent;
import app.TorriRio.R;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

public class VlepoVriskoMain extends Activity implements
        TabCategories.OnCategoriesFragmentInteractionListener,
        TabOffers.OnOffersFragmentInteractionListener,
        TabEvents.OnEventsFragmentInteractionListener,
        TabAround.OnArroundFragmentInteractionListener {

    private static final int LOCATION_PERMISSION_REQUEST = 1;

    //Tab titles, in the order of the pages
    private static final int[] TAB_TITLES = {R.string.categories, R.string.offers,
            R.string.events, R.string.around};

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opening the database once creates its file from the schema asset if it is not there yet.
        DatabaseHelper db = new DatabaseHelper(this);
        db.getReadableDatabase();
        db.close();

        setContentView(R.layout.activity_main);

        ViewPager tabsViewPager = (ViewPager) findViewById(R.id.pager);
        tabsViewPager.setAdapter(new TabsAdapter(getFragmentManager()));

        if (savedInstanceState == null && !hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Posts the most accurate last known location of the enabled providers; null when there is
     * none or no permission to ask for it.
     */
    @Override
    public void onArroundFragmentInteraction() {
        Location bestLocation = null;
        if (hasLocationPermission()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }
        }
        EventBus.getDefault().post(new LocationChangedEvent(bestLocation));
    }

    @Override
    public void onCategoriesFragmentInteraction() {
    }

    @Override
    public void onOffersFragmentInteraction() {
    }

    @Override
    public void onEventsFragmentInteraction() {
    }

    //Four pages, one a tab
    public class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CharSequence title = getPageTitle(position);
            int indicatorColor = getResources().getColor(R.color.tab_indicator);
            int dividerColor = getResources().getColor(R.color.tab_divider);
            switch (position) {
                case 0:
                    return TabCategories.newInstance(title, indicatorColor, dividerColor);
                case 1:
                    return TabOffers.newInstance(title, indicatorColor, dividerColor);
                case 2:
                    return TabEvents.newInstance(title, indicatorColor, dividerColor);
                default:
                    return TabAround.newInstance(title, indicatorColor, dividerColor);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }
}
