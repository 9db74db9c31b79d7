// Stand-in for the AMap SDK class BitmapDescriptor: a marker image (a drawn bitmap, or a drawable resource id).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The drawn image; null for a descriptor made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + getWidth() + "x" + getHeight() : "resource 0x" + Integer.toHexString(resourceId);
    }
}
