package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK (a renderer that would reach the maker's servers, so not used here):
 * the map's controls, which a plain view does not have: settings are ignored.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
