package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the AMap location SDK (a device whose client would reach the maker's servers, so not used here):
 * a fix of the platform's GPS provider with errorCode 0, or a failure with an errorCode and
 * errorInfo. A bare fix carries no address, so the address getters give "".
 */
public class AMapLocation extends Location {
    /** The app lacks the location permission. */
    public static final int ERROR_NO_PERMISSION = 1;
    /** The GPS provider is missing or turned off. */
    public static final int ERROR_NO_PROVIDER = 2;
    /** A mock fix came while the option refuses mock locations. */
    public static final int ERROR_MOCK = 3;
    /** The source of the fix: 1 for the GPS provider, 0 for none. */
    public static final int LOCATION_TYPE_GPS = 1;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "";
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return errorCode == 0 ? LOCATION_TYPE_GPS : 0;
    }

    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }
}
