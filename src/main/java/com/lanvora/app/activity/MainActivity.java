/*
 * Hosts the bottom tab bar and its four fragments, showing one at a time in
 * R.id.HomeFragment_mContent. initBaseUi creates the fragments, binds the tabs to positions 0 to
 * 3, restores the saved position and shows that tab through switchTab. switchTab swaps icons,
 * colours and fragments, then records selectedTab, currentFragment and currentPosition for the
 * next switch. The recommend tab opens a separate screen instead of a fragment. Startup also asks
 * the server for a newer version and, if location permission is granted, registers for GPS fixes,
 * which are stored through MyApplication.
 */
package com.lanvora.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.http.HttpCallback;
import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.RequestSigner;
import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.entity.VersionBean;
import com.lanvora.app.fragment.BaseFragment;
import com.lanvora.app.fragment.FavoriteFragment;
import com.lanvora.app.fragment.HomeFragment;
import com.lanvora.app.fragment.NewsFragment;
import com.lanvora.app.fragment.UserFragment;
import com.lanvora.app.service.UpdateService;
import com.lanvora.app.ui.NormalDialog;

public class MainActivity extends BaseActivity {
    /**
     * Index of the shown tab, 0 to 3; it is saved and restored under "position".
     */
    private int currentPosition = 0;
    private LinearLayout homeTab;
    private LinearLayout newsTab;
    private LinearLayout recommendTab;
    private LinearLayout favoriteTab;
    private LinearLayout userTab;
    private LinearLayout selectedTab;
    /**
     * Shared by the four fragment tabs; the Integer tag set in bindTabListeners gives the position
     * passed to switchTab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            switchTab(pos, null);
        }
    };

    private HomeFragment homeFragment;
    private NewsFragment newsFragment;
    private FavoriteFragment favoriteFragment;
    private UserFragment userFragment;
    private BaseFragment currentFragment;

    /**
     * Shown with the status bar colour on every tab except home, and hidden on home.
     */
    private View emptyView;

    FragmentManager fragmentManager;

    /**
     * pos must be one of 0 to 3, the tags given in bindTabListeners; the intent argument is not
     * read in the body.
     */
    private void switchTab(int pos, Intent intent) {
        // Restores the previous tab's unselected icon and colour, so it must run while selectedTab
        // still points at the old tab.
        resetTabIcon();

        LinearLayout newTab = null;
        BaseFragment newFragment = null;
        int resId = 0;

        switch (pos) {
            case 0:
                newFragment = homeFragment;
                newTab = homeTab;
                resId = R.mipmap.menu_index1;
                break;
            case 1:
                newFragment = newsFragment;
                newTab = newsTab;
                resId = R.mipmap.menu_news1;
                break;
            case 2:
                newFragment = favoriteFragment;
                newTab = favoriteTab;
                resId = R.mipmap.menu_favorite1;
                break;
            case 3:
                newFragment = userFragment;
                newTab = userTab;
                resId = R.mipmap.menu_user1;
                break;
        }

        // Each tab layout holds its icon as child 0 and its label as child 1; resetTabIcon relies
        // on the same order.
        ImageView image = (ImageView) newTab.getChildAt(0);
        TextView textView = (TextView) newTab.getChildAt(1);
        image.setImageResource(resId);
        textView.setTextColor(getResources().getColor(R.color.home_tab_selected));

        // The first call only adds the fragment. Later calls hide the current fragment and then
        // either add the new one (the first time it is picked) or show it again, so each fragment
        // is added once and keeps its views while hidden. Example: going from home to news adds
        // news and hides home; going from news back to home hides news and shows home.
        if (currentFragment == null) {
            fragmentManager.beginTransaction().add(R.id.HomeFragment_mContent, newFragment).commit();
        } else {
            if (!newFragment.isAdded()) {
                fragmentManager.beginTransaction().hide(currentFragment)
                        .add(R.id.HomeFragment_mContent, newFragment)
                        .commit();
            } else {
                fragmentManager.beginTransaction().hide(currentFragment)
                        .show(newFragment)
                        .commit();
            }
        }

        selectedTab = newTab;
        currentFragment = newFragment;
        currentPosition = pos;

        if (currentFragment == homeFragment) {
            emptyView.setVisibility(View.GONE);
            setLightStatusBar(false);
        } else {
            setLightStatusBar(true);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the time in milliseconds in the "updateShowTime" preferences under "time";
     * checkForUpdate writes it each time it builds an update dialog.
     */
    private void saveUpdateShowTime(long time) {
        SharedPreferences.Editor editor = getSharedPreferences("updateShowTime",
                Context.MODE_PRIVATE).edit();
        editor.putLong("time", time);
        editor.commit();
    }

    private void bindTabListeners() {
        homeTab.setOnClickListener(tabClickListener);
        newsTab.setOnClickListener(tabClickListener);
        favoriteTab.setOnClickListener(tabClickListener);
        userTab.setOnClickListener(tabClickListener);

        homeTab.setTag(0);
        newsTab.setTag(1);
        favoriteTab.setTag(2);
        userTab.setTag(3);

        // Recommend gets no tag and no fragment: it launches RecommendActivity, so switchTab never
        // selects it.
        recommendTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        RecommendActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * When savedState is set, it supplies the position written by onSaveInstanceState; otherwise
     * currentPosition keeps its default of 0 and home opens.
     */
    private void restoreSelectedTab() {
        if (savedState != null) {
            currentPosition = savedState.getInt("position", 0);
        }
        Log.w("MainActivity", "currentPosition" + currentPosition);
        switchTab(currentPosition, null);
    }

    private void resetTabIcon() {
        // Null only before the first switchTab, when there is no old tab to clear.
        if (selectedTab == null)
            return;

        // Each tab has a separate icon for its unselected look; switchTab sets the selected icon
        // for the new tab.
        int resId = 0;
        ImageView icon = (ImageView) selectedTab.getChildAt(0);
        TextView textView = (TextView) selectedTab.getChildAt(1);

        if (selectedTab == homeTab) {
            resId = R.mipmap.menu_index2;
        } else if (selectedTab == newsTab) {
            resId = R.mipmap.menu_news2;
        } else if (selectedTab == recommendTab) {
            resId = R.mipmap.menu_recommend;
        } else if (selectedTab == favoriteTab) {
            resId = R.mipmap.menu_favorite2;
        } else if (selectedTab == userTab) {
            resId = R.mipmap.menu_user2;
        }

        icon.setImageResource(resId);
        textView.setTextColor(getResources().getColor(R.color.home_tab_general));

    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        // Sends the platform tag and the installed version name and code; the reply decides
        // whether an update dialog is built.
        String url = ApiUrls.versionLatestUrl;
        RequestParams params = new RequestParams();
        params.put("client", RequestSigner.PLATFORM);
        params.put("versionName", MyApplication.getVersionName());
        params.put("versionCode", "" + MyApplication.getVersionCode());

        HttpClient.post(url, params, new HttpCallback(false) {

            @Override
            public void onSuccess(HttpResponse resp) {
                VersionBean versionBean = resp.getDataToBean(VersionBean.class);
                final VersionBean.VersionInfoBean versionInfo = versionBean.getVersionInfo();
                String isUpdate = versionInfo.getIsUpdate();
                // A missing isUpdate or "2" means no prompt; "0" builds the prompt without the
                // cancel button and divider; any other value offers both buttons.
                if (isUpdate == null || "2".equals(isUpdate)) {
                    return;
                }

                final NormalDialog dialog = new NormalDialog(MainActivity.this);
                String updateContent = versionInfo.getUpdateContent();

                dialog.getTitleView().setText("发现新版本" + versionInfo.getVersionName());
                dialog.getContentView().setGravity(Gravity.LEFT);
                dialog.getContentView().setText(updateContent);
                dialog.getOkButton().setText("立即升级");
                dialog.getCancelButton().setText("下次再说");

                if ("0".equals(isUpdate)) {
                    dialog.getCancelButton().setVisibility(View.GONE);
                    dialog.getDividerView().setVisibility(View.GONE);
                }
                // Starts UpdateService with the download path and version name, then closes the
                // dialog.
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, UpdateService.class);
                        intent.putExtra("updateUrl", versionInfo.getDownloadPath());
                        intent.putExtra("versionName", versionInfo.getVersionName());
                        MainActivity.this.startService(intent);
                        dialog.dismiss();
                    }
                });
                saveUpdateShowTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * Only onLocationChanged does any work; status and provider changes are ignored.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Logs longitude first and latitude second, joined by "_".
            Log.w("location", location.getLongitude() + "_" + location.getLatitude());
            MyApplication.saveLocation(location);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBaseUi() {
        super.initBaseUi();
        this.homeTab = findViewById(R.id.MainFragment_HomeTab);
        this.newsTab = findViewById(R.id.MainFragment_NewsTab);
        this.recommendTab = findViewById(R.id.MainFragment_RecommendTab);
        this.favoriteTab = findViewById(R.id.MainFragment_FavoriteTab);
        this.userTab = findViewById(R.id.MainFragment_UserTab);

        emptyView = findViewById(R.id.view_empty);
        emptyView.setBackgroundColor(statusBarColor);


        // The four fragments are created once per activity instance, before restoreSelectedTab
        // needs them; the trailing numbers are their tab positions.
        this.fragmentManager = getSupportFragmentManager();
        homeFragment = new HomeFragment(); // 0
        newsFragment = new NewsFragment(); // 1
        favoriteFragment = new FavoriteFragment(); // 2
        userFragment = new UserFragment(); // 3

        bindTabListeners();
        // Must run after the fragments and listeners exist, since switchTab reads the fragment
        // fields.
        restoreSelectedTab();
        setStatusBarTransparent(true);
        checkForUpdate();
        // Each GPS fix goes to locationListener, which stores it; without the location permission
        // asked for on the splash screen nothing is registered. onDestroy unregisters it.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A minimum time and distance of 0 ask for every fix the GPS provider reports.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab position is saved; restoreSelectedTab reads it back with 0 as the default.
        outState.putInt("position", currentPosition);
    }
}
