// Stand-in for the Google Maps Android API (play-services-maps), which draws only through Google
// Play services, absent here: the callback that receives the map from
// SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
