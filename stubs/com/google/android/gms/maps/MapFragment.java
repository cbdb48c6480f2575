/*
 * Stand-in for Google Play services' MapFragment (no maps renderer here): a framework fragment,
 * usable from a layout's <fragment> tag or added in code, whose view is the plain map view of
 * GoogleMap. getMapAsync answers on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(16, 16, 16, 16);
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            final GoogleMap ready = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }
}
