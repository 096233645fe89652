// Stand-in for the Baidu map SDK's BaiduMap: the overlays, info window, centre and scale that its MapView shows.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    LatLng center = new LatLng(39.915, 116.404);
    double scale = 10000; // pixels per degree
    private final List<Overlay> overlays = new ArrayList<>();
    private final Projection projection = new Projection(this);
    private LatLngBounds pendingBounds;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    // Overlays in drawing order: by zIndex, then in the order added.
    List<Overlay> sortedOverlays() {
        List<Overlay> list = new ArrayList<>(overlays);
        list.sort((a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return list;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        pendingBounds = update.bounds;
        center = update.target != null ? update.target : update.bounds.getCenter();
        fitPendingBounds();
        view.requestLayout();
        view.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps straight to the new status, where the Baidu SDK moves the map there in an
        // animation.
        setMapStatus(update);
    }

    // Picks the scale that shows the requested box in 80% of the view, once the view has a size.
    void fitPendingBounds() {
        if (pendingBounds == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        double dLat = pendingBounds.northeast.latitude - pendingBounds.southwest.latitude;
        double dLng = pendingBounds.northeast.longitude - pendingBounds.southwest.longitude;
        double s = Math.min(dLng > 0 ? view.getWidth() * 0.8 / dLng : Double.MAX_VALUE,
                dLat > 0 ? view.getHeight() * 0.8 / dLat : Double.MAX_VALUE);
        if (s < Double.MAX_VALUE) {
            scale = s;
        }
        pendingBounds = null;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }
}
