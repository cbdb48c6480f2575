/*
 * Stand-in for Google Play services' BitmapDescriptor (no maps renderer here): the drawable a
 * marker is drawn with.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
