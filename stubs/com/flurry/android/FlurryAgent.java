/*
 * Stand-in for Flurry's analytics agent, which no registry serves: the app only opens and closes a
 * session per visible screen, and this stand-in sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
