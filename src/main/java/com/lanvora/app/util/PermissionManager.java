/*
 * Requests storage and fine-location access at runtime and reports the outcome through
 * PermissionCallback. checkPermissions asks only for permissions not yet granted, and the Activity
 * hands the platform's answer to handlePermissionsResult. That method sorts refusals into ones
 * that still allow a rationale and ones refused for good. The static pendingPermissions list
 * carries state between the two calls.
 */
package com.lanvora.app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvora.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用权限处理工具类
 */
public class PermissionManager {
    private static PermissionManager instance = null;
    /**
     * Seeded once with the required permissions, narrowed to the denied ones by each check, and
     * replaced by the refused ones after each result.
     */
    private static List<String> pendingPermissions;

    /**
     * onRationale means at least one refusal can still be asked again; showMessage receives the
     * display names when every refusal is permanent.
     */
    public interface PermissionCallback {
        public void onGranted();
        public void onRationale();
        public void showMessage(String message);
    }

    /**
     * 单例方法
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * 添加需要请求的权限
     */
    private void addRequiredPermissions(List<String> permissions) {
        // 存储
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 定位权限
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 判断权限集合中哪些权限没授权
     */
    @TargetApi(Build.VERSION_CODES.M)
    public List<String> filterDenied(Activity activity, List<String> permissions) {
        List<String> ret = new ArrayList<>();

        for (String per : permissions) {

            if (activity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                ret.add(per);
            }
        }

        return ret;
    }

    /**
     * 请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions(Activity activity, int requestCode, PermissionCallback permissionCallback) {

        String[] permissions;
        // The list is not reseeded once it exists, so a check after a result only covers what that
        // result left in it; if everything was granted, the list is empty and onGranted fires at
        // once.
        if (pendingPermissions == null) {

            pendingPermissions = new ArrayList<>();
            addRequiredPermissions(pendingPermissions);
        }

        // Before API 23, permissions are granted at install, so there is nothing to request.
        if (!this.needsRuntimePermission()) {

            permissionCallback.onGranted();
        } else {

            pendingPermissions = filterDenied(activity, pendingPermissions);
            if (pendingPermissions != null && pendingPermissions.size() > 0) {

                int permissionCount = pendingPermissions.size();
                permissions = pendingPermissions.toArray(new String[permissionCount]);
                // The answer arrives asynchronously in the Activity's onRequestPermissionsResult
                // with this requestCode, not here.
                activity.requestPermissions(permissions, requestCode);
            } else {

                permissionCallback.onGranted();
            }
        }
    }

    /**
     * 解析请求结果
     */
    public void handlePermissionsResult(Activity activity, String permissions[], int[] grantResults, PermissionCallback callback) {

        pendingPermissions = new ArrayList<String>();

        ArrayList<String> rationale = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (this.needsRuntimePermission()) {
                    // True after a plain refusal and false once the user has chosen not to be
                    // asked again, which is what separates rationale from denied.
                    boolean shouldShow = activity.shouldShowRequestPermissionRationale(permissions[i]);

                    pendingPermissions.add(permissions[i]);
                    if (shouldShow) {

                        rationale.add(permissions[i]);
                    } else {

                        denied.add(permissions[i]);
                    }
                }
            }
        }

        // A rationale case wins over permanent refusals, so showMessage is used only when every
        // refusal is permanent.
        if (rationale.size() > 0) {

            callback.onRationale();
        } else if (denied.size() > 0) {

            ArrayList<String> requests = new ArrayList<>();
            for (int i = 0; i < denied.size(); i++) {
                String permissionName = denied.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionName)) {
                    requests.add("文件");
                } else if (Manifest.permission.GET_ACCOUNTS.equals(permissionName)) {
                    requests.add("账户");
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permissionName)) {
                    requests.add("电话");
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionName)) {
                    requests.add("位置");
                } else if(Manifest.permission.CAMERA.equals(permissionName) ){
                 requests.add("相机");
                }
            }
            // For example, ["文件", "位置"] prints as "[文件, 位置]" and becomes "文件、 位置", with the space
            // after each comma kept; denied permissions outside the five mapped ones add no name.
            String requestString = requests.toString().replace("[", "").replace("]", "").replace(",", "、");

            callback.showMessage(String.format("程序正常运行需要获取%s权限", requestString));
        } else {

            callback.onGranted();
        }
    }

    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
