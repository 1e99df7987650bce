/*
 * Starts driving directions in whichever map app is installed, trying Baidu, then Amap, then
 * Tencent, and otherwise shows a toast. Each app gets its own URI template, filled with
 * String.format positional arguments. Baidu's template is an intent: URI parsed into a full
 * Intent, and it needs BD-09 coordinates, so both ends are converted from GCJ-02 first. Amap and
 * Tencent receive the given values unchanged.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MapNavigator {
    private static String appName = "示例应用";
    /**
     * Positional slots: %1$s is the start name, %2$s and %3$s the start lat and lng, %4$s the
     * destination name, and %5$s and %6$s the destination lat and lng; buildQqUri reorders its
     * arguments to fit them.
     */
    private static String qqUri = "qqmap://map/routeplan?type=drive&from=%1$s&fromcoord=%2$s,%3$s&to=%4$s&tocoord=%5$s,%6$s&referer=YOUR_TENCENT_MAP_KEY";

    private static String amapUri = "amapuri://route/plan/?sourceApplication=%1$s&dname=%2$s&dlat=%3$s&dlon=%4$s&dev=0&t=0";

    private static String baiduUri = "intent://map/direction?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=driving&region=%7$s&src=%8$s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

    /**
     * @param toName    终点名称
     */
    private static String buildQqUri(String fromLat, String fromLng, String fromName, String toLat, String toLng, String toName) {
        return String.format(qqUri, fromName, fromLat, fromLng, toName, toLat, toLng);
    }

    private static String buildAmapUri(String sourceApplication, String slat, String slng, String sName, String dlat, String dlon, String dName) {
        // The Amap template has four slots, for source app, destination name, lat and lon, so the
        // start arguments never reach the URI.
        return String.format(amapUri, sourceApplication, dName, dlat, dlon);
    }

    private static String buildBaiduUri(String oLat, String oLon, String oName, String dlat, String dlon, String dName, String region, String src) {
        return String.format(baiduUri, oLat, oLon, oName, dlat, dlon, dName, region, src);
    }

    private static void openAmap(Context context, double dlat, double dlon, String dName) {
        try {
            // Doubles become text through string concatenation, so 39.9 gives "39.9".
            String url = buildAmapUri(appName, null, null, null, dlat + "", dlon + "", dName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMap(Context context, double fromLat, double fromLng, String fromName, double toLat, double toLng, String toName) {
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            // Region is passed as an empty string, so the Baidu URI carries region= with no value.
            openBaiduMap(context, fromLat, fromLng, fromName, toLat, toLng, toName, "");
        } else if (isAppInstalled(context, "com.autonavi.minimap")) {
            openAmap(context, toLat, toLng, toName);
        } else if (isAppInstalled(context, "com.tencent.map")) {
            openTencentMap(context, fromLat, fromLng, fromName, toLat, toLng, toName);
        } else {
            ToastUtils.showToast("没有找到地图应用！");
        }
    }

    private static void openBaiduMap(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName, String region) {
        double[] bLatLon = gcj02ToBd09(dLat, dLon);
        double[] oLatLon = gcj02ToBd09(sLat, sLon);
        try {
            String url = buildBaiduUri(oLatLon[0] + "", oLatLon[1] + "", sName, bLatLon[0] + "", bLatLon[1] + "", dName,
                    region, "");
            // Flag 0 parses the intent: URI, taking its scheme and target package from the #Intent
            // fragment.
            Intent intent = Intent.parseUri(url, 0);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAppInstalled(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List packageNames = new ArrayList();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        // Requires an exact package-name match against every package the PackageManager reports.
        return packageNames.contains(packName);
    }

    /**
     * 传入国测局gcj02坐标转化为百度bd09
     * 传入gcj02的纬度latitude经度longitude
     */
    public static double[] gcj02ToBd09(double lat, double lng) {
        // Treats (lng, lat) as a point in polar form, perturbs its radius by a sine term and its
        // angle by a cosine term, then adds 0.0065 to longitude and 0.006 to latitude. For
        // example, (0, 0) gives z 0 and theta 0.000003, so the result is {0.006, 0.0065}, in
        // latitude, longitude order.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lng) + 0.000003
                * Math.cos(lng * Math.PI * 3000.0 / 180.0);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        double[] arry = {bd_lat, bd_lng};
        System.out.println("bd_lat:" + bd_lat);
        System.out.println("bd_lon:" + bd_lng);
        return arry;
    }

    private static void openTencentMap(Context context, double fromLat, double fromLng, String fromName, double toLat, double toLng, String toName) {
        String url = buildQqUri(fromLat + "", fromLng + "", fromName, toLat + "", toLng + "", toName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(url));
        // There is no try/catch here, so if startActivity throws, the exception reaches openMap's
        // caller.
        context.startActivity(intent);
    }
}
