/*
 * In this stub, fixes come only from Android's GPS provider through LocationManager and are
 * delivered on the main looper. The AMap SDK itself can also locate by Wi-Fi and cell network.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

/**
 * Stand-in for the AMap location SDK (a device whose client would reach the maker's servers, so not used here):
 * reports the fixes of Android's LocationManager (GPS provider) to its listener on the main
 * thread, once or every option interval, or a failure (no permission, no provider, a refused mock
 * fix) with an errorCode and errorInfo.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (!option.mockEnable && fix.isFromMockProvider()) {
                report(new AMapLocation(AMapLocation.ERROR_MOCK, "mock location refused"));
            } else {
                report(new AMapLocation(fix));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            report(new AMapLocation(AMapLocation.ERROR_NO_PROVIDER, "GPS provider disabled"));
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            report(new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission"));
        } else if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            report(new AMapLocation(AMapLocation.ERROR_NO_PROVIDER, "GPS provider missing or disabled"));
        } else if (option.onceLocation) {
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, fixListener, Looper.getMainLooper());
        } else {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, fixListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
