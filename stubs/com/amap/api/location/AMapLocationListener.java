package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (a device whose client would reach the maker's servers, so not used here):
 * told each fix, or each failure, of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
