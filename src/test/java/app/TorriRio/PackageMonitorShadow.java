package app.TorriRio;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The framework's ShareActionProvider registers a package monitor to follow installed apps, which
 * Robolectric can't register on SDK 35 yet. No app is installed or removed in the host, so this
 * leaves the monitor unregistered. Named in robolectric.properties.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class PackageMonitorShadow {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
