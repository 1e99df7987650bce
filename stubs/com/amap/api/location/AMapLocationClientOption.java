package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (a device whose client would reach the maker's servers, so not used here):
 * how an AMapLocationClient locates: once or every interval ms, and whether mock fixes count.
 * The mode, address and Wi-Fi scan settings are ignored (fixes come from the GPS provider).
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean onceLocation;
    boolean mockEnable;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
