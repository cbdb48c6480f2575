/*
 * Drives the Around tab under Robolectric by placing a last-known GPS location on the shadow
 * location manager and reading the map's markers back as text. Each test fills the shared
 * directory rows, launches the main activity and turns its pager to the fourth page. The first two
 * tests check which products the map shows as the distance bar, offer switch, category spinner,
 * permission and device position change. The third checks the dialogs the services button raises
 * when the network or GPS is off, and which settings screen the GPS dialog opens.
 */
package app.TorriRio;

import static app.TorriRio.Directory.idle;
import static app.TorriRio.Directory.text;
import static app.TorriRio.Directory.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.TorriRio.Activities.VlepoVriskoMain;
import app.TorriRio.Fragments.TabAround;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Around tab: nearby products on the map. */
@RunWith(RobolectricTestRunner.class)
public class AroundTabTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * deviceAt writes its locations to this manager's shadow, and the GPS-off test disables its
     * provider there.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void fill() {
        Directory.fill();
    }

    /**
     * Only stores a last known location and notifies nobody, so each test follows it with a
     * launch, onArroundFragmentInteraction or a connectivity broadcast before expecting the map to
     * change.
     */
    private void deviceAt(double latitude, double longitude) {
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(latitude);
        device.setLongitude(longitude);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
    }

    /** Waits until the map shows the markers, then gives each marker's title and pin. */
    private List<String> markers(View map, String... titles) throws InterruptedException {
        // Markers are separated by blank lines and the camera block comes last, so two titles mean
        // three pieces; waiting on the first title as well keeps a stale map with the same count
        // from passing.
        waitFor(() -> text(map).startsWith("  " + titles[0] + "\n") && text(map).split("\n\n").length == titles.length + 1);
        // The pins are ImageSpans inside the first child's text, not separate views.
        TextView view = (TextView) ((ViewGroup) map).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (String marker : text(map).split("\n\n")) {
            // Keeps only each marker's first line, trimmed of its two leading spaces, which drops
            // the address line below the title.
            if (!marker.startsWith("camera")) {
                shown.add(marker.trim().split("\n")[0]);
            }
        }
        // Pins are appended after all titles, in span order, so a result reads titles first and
        // then one drawable name per marker.
        for (ImageSpan pin : ((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class)) {
            shown.add(app.getResources().getResourceEntryName(shadowOf(pin.getDrawable()).getCreatedFromResId()));
        }
        return shown;
    }

    @Test
    public void theMapShowsTheCategorysProductsWithinTheDistanceOfTheDevice() throws Exception {
        // Granted before the launch so the tab can read the location while it is being set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This is the position of the directory's first product row.
        deviceAt(37.98, 23.73);
        ActivityController<VlepoVriskoMain> controller = Robolectric.buildActivity(VlepoVriskoMain.class).setup();
        VlepoVriskoMain launcher = controller.get();
        // Position 3 is the fourth tab, Around.
        View tab = Directory.page(launcher, R.id.pager, 3, TabAround.class).getView();
        View map = tab.findViewById(R.id.mapArroundContainer);
        assertEquals(List.of("Garage & Sons - 1", "carpin"), markers(map, "Garage & Sons - 1"));
        // The address and phone line follows the title, and with a single marker both camera
        // corners are the device's own point.
        assertTrue(text(map).contains("Ermou 1 - 2101234567\n\ncamera 37.98,23.73 to 37.98,23.73"));

        ((SeekBar) tab.findViewById(R.id.distanceBar)).setProgress(20);
        // A progress of 20 is labelled 2.0km.
        assertEquals("2.0km", ((TextView) tab.findViewById(R.id.percent)).getText().toString());
        // Fast Rentals lies about 1.1 km north, so it joins only once the radius passes that,
        // giving two markers and two car pins.
        assertEquals(List.of("Fast \"Rentals\" - 2", "Garage & Sons - 1", "carpin", "carpin"),
                markers(map, "Fast \"Rentals\" - 2", "Garage & Sons - 1"));
        Switch offers = tab.findViewById(R.id.offerSwitch);
        // Garage & Sons has an empty offer, so only Fast Rentals stays while offers are on.
        offers.setChecked(true);
        assertEquals(List.of("Fast \"Rentals\" - 2", "carpin"), markers(map, "Fast \"Rentals\" - 2"));
        offers.setChecked(false);
        Spinner categories = tab.findViewById(R.id.categoriesSpinner);
        categories.setSelection(1);
        // The selection reaches the listener on layout, so the looper must run before the map can
        // change.
        idle();
        // The second category holds only Odeon, which gets a different pin from the cars.
        assertEquals(List.of("Odeon - 3", "diaskedasipin"), markers(map, "Odeon - 3"));

        categories.setSelection(0);
        deviceAt(37.9425, 23.6475);
        // Makes the tab read the moved location; Port Garage lies about 11 km from the first
        // point, so only it is within the radius here.
        launcher.onArroundFragmentInteraction();
        assertEquals(List.of("Port Garage - 1", "carpin"), markers(map, "Port Garage - 1"));

        ((SeekBar) tab.findViewById(R.id.distanceBar)).setProgress(0);
        // A zero distance is refused with a toast.
        assertEquals(app.getString(R.string.searchDistanceWarning), ShadowToast.getTextOfLatestToast());

        ((SeekBar) tab.findViewById(R.id.distanceBar)).setProgress(10);
        // A full stop and restart, then a connectivity broadcast, checks that the tab still
        // refreshes afterwards at the restored position.
        controller.pause().stop().restart().resume();
        deviceAt(37.98, 23.73);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(List.of("Garage & Sons - 1", "carpin"), markers(map, "Garage & Sons - 1"));
    }

    @Test
    public void aPermissionGrantedAfterTheMapIsReadyStillLetsTheFiltersRefresh() throws Exception {
        // Launched without the location permission, so the map is ready before any location is
        // readable.
        VlepoVriskoMain launcher = Directory.launcher();
        View tab = Directory.page(launcher, R.id.pager, 3, TabAround.class).getView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(37.98, 23.73);
        // Tells the tab that the location may now be read.
        launcher.onArroundFragmentInteraction();
        View map = tab.findViewById(R.id.mapArroundContainer);
        assertEquals(List.of("Garage & Sons - 1", "carpin"), markers(map, "Garage & Sons - 1"));
        ((Spinner) tab.findViewById(R.id.categoriesSpinner)).setSelection(1);
        // The category filter still redraws the map after the late grant.
        assertEquals(List.of("Odeon - 3", "diaskedasipin"), markers(map, "Odeon - 3"));
    }

    @Test
    public void theServicesButtonAlertsForANetworkOrGpsThatIsOff() throws Exception {
        VlepoVriskoMain launcher = Directory.launcher();
        // A launch without the permission asks for it, and Robolectric records that as a started
        // activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(launcher).getNextStartedActivity().getAction());
        View button = Directory.page(launcher, R.id.pager, 3, TabAround.class).getView().findViewById(R.id.aroundServicesButton);
        button.performClick();
        // With the shadows' default network and GPS state the button shows no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button.performClick();
        // One dialog for the network and one for the GPS; the GPS one is shown last.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.noGPS), shadowOf(gps).getMessage().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The GPS dialog's positive button opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
    }
}
