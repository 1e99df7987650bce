package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK (a renderer that would reach the maker's servers, so not used here):
 * a marker's icon; the map is not drawn, so it holds nothing.
 */
public class BitmapDescriptor {
}
