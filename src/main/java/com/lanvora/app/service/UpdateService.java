/*
 * Downloads an APK from a URL passed in the start intent, shows progress in a notification, then
 * launches the package installer on the result. onStartCommand reads the version name and URL and
 * builds the notification, on a low-importance channel from Android O on and with the compat
 * builder before it. It posts that notification and then calls startDownload. The download
 * callback updates the notification once per whole percent. Success, a missing file, a failed
 * download and unmounted storage each end by cancelling the notification and stopping the service.
 * A non-null notification manager marks a download already set up, so later starts with a URL are
 * ignored.
 */
package com.lanvora.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.net.http.HttpClient;
import com.net.http.core.callback.FileCallback;
import com.lanvora.app.R;
import com.lanvora.app.config.StorageDirs;
import com.lanvora.app.activity.MyApplication;
import com.lanvora.app.util.FileUriUtil;
import com.lanvora.app.util.NotificationHelper;
import com.lanvora.app.util.ToastUtils;

import java.io.File;

import okhttp3.Call;

public class UpdateService extends Service {
    /**
     * One id is used to post, update and cancel the single progress notification.
     */
    private static int NOTIFICATION_ID = 99;

    private static int DOWNLOAD_STATE = 1;

    private String updateUrl;

    private String versionName;

    private NotificationManager notificationManager;

    private Notification notification;

    private NotificationCompat.Builder compatBuilder;

    /**
     * Only one of the two builders is set, chosen by API level in onStartCommand; updateProgress
     * checks which one exists.
     */
    private Notification.Builder notificationBuilder;

    private String downloadDir;

    /**
     * max is the total size and progress a fraction from 0 to 1: with max 2,000,000 and 0.25 the
     * bar stands at 500,000 of 2,000,000 and the text reads "25%".
     */
    private void updateProgress(long max,float progress){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && notificationBuilder!=null){
            notificationBuilder.setProgress((int) max, (int) (progress*max),false);
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name)+versionName);
            notificationBuilder.setContentText((int)(progress*100)+"%");

            // Each update rebuilds the notification and reposts it under the same id, replacing
            // the one shown.
            notification = notificationBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else if(compatBuilder!=null){
            compatBuilder.setProgress((int) max, (int) (progress*max),false);
            compatBuilder.setContentTitle(getResources().getString(R.string.app_name)+versionName);
            compatBuilder.setContentText((int)(progress*100)+"%");

            notification = compatBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a service, not from an activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer is handed a Uri built by FileUriUtil from the application context rather
        // than a plain path.
        Uri uri = FileUriUtil.getFileUri(MyApplication.getInstance(), file);
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent);
    }

    /**
     * 开启文件下载
     */
    private void startDownload() {
        try {
            // The download runs only when external storage is mounted; otherwise the user gets a
            // toast and the service stops.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                downloadDir = StorageDirs.ROOT_DIR;
                // The file is saved under StorageDirs.ROOT_DIR with a fixed name, so every
                // download writes to the same path.
                HttpClient.download(updateUrl,new FileCallback(downloadDir,"brightdale.apk") {

                    int progress;

                    int lastProgress=-1;

                    @Override
                    public void onProgress(float fraction, long max, int id) {
                        super.onProgress(fraction, max, id);
                        // Progress is tracked in whole percent so the notification is reposted at
                        // most about a hundred times: fractions 0.412 and 0.418 both give 41, and
                        // only the first one updates.
                        progress= (int) (fraction*100);
                        if(progress!=lastProgress){
                            lastProgress=progress;
                            Log.w("progress",""+fraction);
                            updateProgress(max,fraction);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Log.w("onResponse",""+id);
                        // Whether or not the file exists, the notification is cancelled and the
                        // service stops; only an existing file goes to the installer.
                        if(response.exists()){
                            if (notificationManager != null) {
                                notificationManager.cancel(NOTIFICATION_ID);
                            }
                            installApk(response);
                            stopSelf();
                        } else {
                            if (notificationManager != null) {
                                notificationManager.cancel(NOTIFICATION_ID);
                            }
                            stopSelf();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("下载失败");
                        if (notificationManager != null) {
                            notificationManager.cancel(NOTIFICATION_ID);
                        }
                        stopSelf();
                    }

                });
            } else {
                ToastUtils.showToast(MyApplication.getInstance().getString(R.string.toast_sdcard));
                notificationManager.cancel(NOTIFICATION_ID);
                stopSelf();
            }
        } catch (Exception e) {
            // An exception while starting the download ends the same way as a failed download:
            // toast, cancel and stop.
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent: with no URL it stops.
        Bundle bundle=intent!=null?intent.getExtras():new Bundle();
        versionName=bundle.getString("versionName");
        updateUrl=bundle.getString("updateUrl");

        // Without a URL there is nothing to download, so the service stops at once.
        if(TextUtils.isEmpty(updateUrl)){
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // A manager already set means an earlier start has posted the notification and begun the
        // download, so no second download is started.
        if(notificationManager!=null){
            return super.onStartCommand(intent, flags, startId);
        }

        notificationManager = NotificationHelper.getManager(getApplicationContext());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From Android O a notification must belong to a channel; low importance keeps the
            // progress updates silent.
            NotificationChannel channel=NotificationHelper.createChannel(NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder =new Notification.Builder(this,channel.getId())
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download))
                    .setProgress(100, 0,false)
                    .setContentTitle(getResources().getString(R.string.app_name)+versionName)
                    .setContentText("等待下载");

            notification = notificationBuilder.build();
        } else {
            compatBuilder=new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download))
                    .setProgress(100, 0,false)
                    .setContentTitle(getResources().getString(R.string.app_name)+versionName)
                    .setContentText("等待下载");

            notification = compatBuilder.build();
        }

        // The notification is posted at 0% before the download begins, so it is on screen before
        // the first progress callback.
        notificationManager.notify(NOTIFICATION_ID, notification);

        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }
}
