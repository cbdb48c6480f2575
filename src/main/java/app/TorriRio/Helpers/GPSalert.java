/*
 * Checks only the GPS provider and, when it is off, shows the shared settings dialog that opens
 * the location settings screen.
 */
package app.TorriRio.Helpers;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import app.TorriRio.R;

/**
 * With GPS off, a dialog whose button opens the system's location settings.
 */
public class GPSalert {

    public static void checkGPS(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Network-based location being on does not count.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            NetworkAlert.showSettingsDialog(activity, R.string.noGPS, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    }
}
