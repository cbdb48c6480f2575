/*
 * Stand-in for Google Play services' map-ready callback (no maps renderer here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
