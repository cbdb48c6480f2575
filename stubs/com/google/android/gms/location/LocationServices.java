/*
 * Stand-in for Google Play services' LocationServices (the Play services app can't run here): the
 * fused provider is answered by the framework LocationManager's enabled providers.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
