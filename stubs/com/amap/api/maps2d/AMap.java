// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here). It keeps the camera, the style and the
// shapes the code sets, and fires what a real map would: each camera move reports onCameraChange and
// onCameraChangeFinish on the main looper, and enabling my-location activates the LocationSource and moves
// the camera to each fix it reports. The camera starts where the location stand-in reports by default.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(41.805699, 123.431472), 10, 0, 0);
    private OnCameraChangeListener cameraListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    boolean destroyed;

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = camera = update.applyTo(camera);
        handler.post(() -> {
            if (!destroyed && cameraListener != null) {
                cameraListener.onCameraChange(position);
                cameraListener.onCameraChangeFinish(position);
            }
        });
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> {
                if (!destroyed) {
                    moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.tilt, camera.bearing)));
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public void addPolyline(PolylineOptions options) {
        shapes.add(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        shapes.add(polygon);
        return polygon;
    }

    public void invalidate() {
    }
}
