/*
 * Stand-in for Google Play services' Marker (no maps renderer here): the plain map view always
 * shows every marker's title and snippet, so there is no info window to open.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    public void showInfoWindow() {
    }
}
