// Stand-in for the Google Maps Android API (play-services-maps), which draws only through Google
// Play services, absent here: the map keeps its camera and markers in a list view: a first line
// with the camera, then one label per marker, whose tap reaches the OnMarkerClickListener; the
// device location is passed on to the OnMyLocationChangeListener while my-location is on.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Camera and marker changes only rewrite label text, and each call to setMyLocationEnabled or
 * setOnMyLocationChangeListener drops the current location registration and registers anew only
 * when both are set.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LinearLayout list;
    private final TextView cameraLabel;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationListener locationListener;

    GoogleMap(LinearLayout list) {
        this.list = list;
        cameraLabel = new TextView(list.getContext());
        list.addView(cameraLabel);
        showCamera();
    }

    /** Labels stand for the map here, so every map type looks the same. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        updateLocationUpdates();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            cameraTarget = update.target;
        if (update.zoom != null)
            cameraZoom = update.zoom;
        showCamera();
    }

    public Marker addMarker(MarkerOptions options) {
        TextView label = new TextView(list.getContext());
        int padding = (int) (8 * label.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setCompoundDrawablePadding(padding);
        list.addView(label);
        final Marker marker = new Marker(options, label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerClickListener != null)
                    markerClickListener.onMarkerClick(marker);
            }
        });
        return marker;
    }

    void stopLocationUpdates() {
        if (locationListener != null) {
            locationManager().removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private void showCamera() {
        cameraLabel.setText("Camera " + cameraTarget + ", zoom " + cameraZoom);
    }

    private LocationManager locationManager() {
        return (LocationManager) list.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void updateLocationUpdates() {
        stopLocationUpdates();
        if (!myLocationEnabled || myLocationChangeListener == null)
            return;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                myLocationChangeListener.onMyLocationChange(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager().getProviders(true))
            locationManager().requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
    }
}
