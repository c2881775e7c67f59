// Stand-in for the Google Maps Android API (play-services-maps), which draws only through Google
// Play services, absent here: a marker, shown as its map's label: the title over the position, the
// icon beside them.
package com.google.android.gms.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class Marker {

    private final TextView label;
    private final String title;
    private LatLng position;

    public Marker(MarkerOptions options, TextView label) {
        this.label = label;
        title = options.title;
        setPosition(options.position);
        setIcon(options.icon);
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        label.setText(title + "\n" + position);
    }

    /** The icon is drawn two text lines high. */
    public void setIcon(BitmapDescriptor icon) {
        Drawable drawable = null;
        if (icon != null) {
            drawable = new BitmapDrawable(label.getResources(), icon.bitmap);
            int height = label.getLineHeight() * 2;
            drawable.setBounds(0, 0, icon.bitmap.getWidth() * height / icon.bitmap.getHeight(), height);
        }
        label.setCompoundDrawables(drawable, null, null, null);
    }
}
