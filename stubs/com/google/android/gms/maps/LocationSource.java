// Stand-in for the Google Maps Android API (play-services-maps), which draws only through Google
// Play services, absent here: the location listener interface.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
