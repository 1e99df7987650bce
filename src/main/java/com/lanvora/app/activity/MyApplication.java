/*
 * Holds app-wide static state: the application instance, the screen size, the cached version info
 * and user, and helpers that read or write shared preferences for location and city. onCreate
 * stores the instance and screen size, and the static helpers reach Android services and
 * preferences through getInstance. Version name and code are read from the package manager on
 * first use and served from the cache afterwards.
 */
package com.lanvora.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.entity.City;
import com.lanvora.app.entity.UserInfo;
import com.lanvora.app.util.UserSession;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    public static int screenWidth = 0;
    public static int screenHeight = 0;


    /**
     * Set in onCreate; the static helpers below get their Context through it.
     */
    private static MyApplication instance = null;
    private static int cachedVersionCode = 0;

    private static String cachedVersionName;
    private static UserInfo cachedUserInfo;
    private static List<Activity> activityStack = new LinkedList<Activity>();
    public static Boolean debugMode = false;
    public static Boolean testMode = false;
    private static String userInfoKey = "USER_INFO_KEY";
    private String className = this.getClass().getName();
    private String userIdNameKey = "USERID_NAME";
    private String userIdKey = "USERID_KEY";
    private String appPrefix = "sampleapp";
    private int initialPage = 1;
    private String defaultValue = "";

    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }


    /**
     * Stores the fix in the "location" preferences as floats, which hold about seven significant
     * digits, so a latitude near 31 is kept to within a few millionths of a degree.
     */
    public static void saveLocation(Location loc) {
        MyApplication app = getInstance();

        SharedPreferences.Editor editor = app.getSharedPreferences("location", Context.MODE_PRIVATE).edit();

        editor.putFloat("latitude", (float) loc.getLatitude());
        editor.putFloat("longitude", (float) loc.getLongitude());
        editor.commit();
    }

    /**
     * Reloads from UserSession on every call and overwrites cachedUserInfo, so the cache reflects
     * the most recent call.
     */
    public static UserInfo loadUserInfo() {
        cachedUserInfo = UserSession.getUser();
        return cachedUserInfo;
    }

    /**
     * Counts as logged in whenever UserSession returns a user; each call reads it again.
     */
    public static boolean isLoggedIn() {
        UserInfo userInfo = loadUserInfo();
        if (userInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The last entry of BaseActivity.activities is treated as the top activity; an empty list
     * gives null.
     */
    public static Activity getTopActivity() {
        int size = BaseActivity.activities.size();
        return size > 0 ? BaseActivity.activities.get(size - 1) : null;
    }

    public static String getVersionName() {
        // An empty or null cache triggers a package manager lookup; if the lookup throws, null is
        // returned and the next call tries again.
        if (TextUtils.isEmpty(cachedVersionName)) {
            Context context = getInstance();
            PackageManager manager = context.getPackageManager();

            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return cachedVersionName;
    }

    public static int getVersionCode() {
        // 0 means the code has not been read yet; a failed lookup leaves 0, so the next call tries
        // again.
        if (cachedVersionCode == 0) {
            Context context = getInstance();
            PackageManager manager = context.getPackageManager();

            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                cachedVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return cachedVersionCode;
    }


    public static City getCurrentCity() {
        // With nothing saved, the city has id "0" and name "全部".
        SharedPreferences sp = getInstance().getSharedPreferences("city", MODE_PRIVATE);
        City city = new City();
        city.setCityId(sp.getString("id", "0"));
        city.setCityName(sp.getString("name", "全部"));
        return city;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        WindowManager wm = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);

        // Pixel size of the default display, measured once here at startup.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();    // 屏幕高（像素，如：800p）
    }


}
