package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (a renderer that would reach the maker's servers, so not used here):
 * makes marker icons.
 */
public class BitmapDescriptorFactory {
    /** The default marker in the given hue (degrees). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
