/*
 * Stand-in for Google Play services' map UI settings (no maps renderer here): the plain map view
 * has no controls to show or hide.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
