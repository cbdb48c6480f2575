/*
 * Checks connectivity through NetworkChecker and, with none, shows a dialog offering the wireless
 * settings. GPSalert reuses the same dialog builder.
 */
package app.TorriRio.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.TorriRio.R;

/**
 * With no network connection, a dialog whose button opens the system's network settings.
 */
public class NetworkAlert {

    public static void checkNetwork(Activity activity) {
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            showSettingsDialog(activity, R.string.noNetwork, Settings.ACTION_WIRELESS_SETTINGS);
        }
    }

    /**
     * Package-private so GPSalert can use it. The settings button starts the given settings action
     * from the activity, and the cancel button, having no listener, only closes the dialog.
     */
    static void showSettingsDialog(final Activity activity, int message, final String settingsAction) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(settingsAction));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
