/*
 * Stand-in for Google Play services' GoogleMap (no maps renderer here). It draws no tiles: its
 * view is plain text that lists each marker it holds (its icon, title and snippet) and where the
 * camera is, so a screen shows what was put on the map. Loaded callbacks are posted to the main
 * thread, as the real map calls them once it is drawn.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target;
    private Float zoom;
    private LatLngBounds bounds;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        show();
        return new Marker();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            bounds = update.bounds;
            target = null;
            zoom = null;
        }
        if (update.target != null) {
            target = update.target;
            bounds = null;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        show();
    }

    /** The plain view has nothing to animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The device's own position is not drawn on the plain view. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    private void show() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (MarkerOptions marker : markers) {
            if (marker.getIcon() != null) {
                text.append(" ", new ImageSpan(view.getContext(), marker.getIcon().getResourceId()),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(' ');
            }
            text.append(marker.getTitle()).append('\n').append(marker.getSnippet()).append("\n\n");
        }
        if (bounds != null || target != null) {
            text.append("camera ").append(String.valueOf(bounds != null ? bounds : target));
            if (zoom != null) {
                text.append(" zoom ").append(String.valueOf(zoom));
            }
        }
        view.setText(text);
    }
}
