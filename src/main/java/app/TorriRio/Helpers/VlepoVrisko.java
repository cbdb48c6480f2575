package app.TorriRio.Helpers;

import android.app.Application;
import android.content.Context;

/**
 * The application; it hands its context to code that has none of its own.
 */
public class VlepoVrisko extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
