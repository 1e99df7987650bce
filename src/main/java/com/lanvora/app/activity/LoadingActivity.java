/*
 * Runs the splash screen: once permissions pass, it creates the storage folders, asks the
 * initialize endpoint for a splash image and duration, and counts down to the main screen. A 3 s
 * fallback opens the main screen if no image has arrived by then, and tapping the skip label
 * leaves at once. All three paths go through goToMain, whose finishing check keeps the main screen
 * from opening twice.
 */
package com.lanvora.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.net.http.HttpClient;
import com.net.http.RequestParams;
import com.net.http.HttpCallback;
import com.lanvora.app.R;
import com.lanvora.app.config.ApiUrls;
import com.lanvora.app.config.StorageDirs;
import com.lanvora.app.activity.base.BaseActivity;
import com.lanvora.app.entity.HttpResponse;
import com.lanvora.app.ui.NormalDialog;
import com.lanvora.app.util.ImageLoaderHelper;
import com.lanvora.app.util.PermissionManager;
import com.lanvora.app.util.PermissionManager.PermissionCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements
		PermissionCallback {
	private int maxRetries = 4;
	private ArrayList<String> backgroundUrls = new ArrayList<String>();
	private int imageIndex = 0;
	private int countdownSeconds = 3;
	private ImageView backgroundImage;
	private TextView skipTimeText;
	private ImageLoaderHelper splashLoader;
	protected PermissionManager permissionHelper;
	/**
	 * Created on the main thread, so ticks and label updates run there. Each message 1 lowers the
	 * count, shows it and schedules the next tick, and at 0 it leaves. With a duration of 3, the
	 * label reads 2s, 1s, 0s, and the main screen opens about 3 s after the response.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				countdownSeconds--;
				skipTimeText.setText("跳过(" + countdownSeconds + "s)");
				skipTimeText.setVisibility(View.VISIBLE);
				if (countdownSeconds > 0) {
					Message newMsg = countdownHandler.obtainMessage(1);
					countdownHandler.sendMessageDelayed(newMsg, 1000);
				} else {
					goToMain();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void startSplash() {
		StorageDirs.createDirs();
		splashLoader = new ImageLoaderHelper(this);
		loadSplashImage();
		// If the response came first, backgroundUrls is non-empty and this does nothing. If the
		// response comes later, the activity is already finishing and onSuccess skips it.
		countdownHandler.postDelayed(new Runnable() {
			public void run() {
				if (backgroundUrls.size() == 0) {
					goToMain();
				}
			}
		}, 3000);
	}

	private void goToMain() {
		// Not once the activity is finishing: the user has left it, or the main screen is open.
		if (isFinishing()) {
			return;
		}
		openActivity(MainActivity.class);
		// Drops any pending tick so the countdown cannot fire after the exit.
		countdownHandler.removeMessages(1);
		finish();
	}

	private void loadSplashImage() {
		String uriAPI = ApiUrls.initializeUrl;
		RequestParams params = new RequestParams();
		HttpClient.request(uriAPI, params, new HttpCallback(false) {
			@Override
			public void onSuccess(HttpResponse response) {
				try {
					JSONObject dataJson = response.getDataToJson();
					String splashUrl = dataJson.getString("screenBgUrl");
					int time = dataJson.getInt("screenBgTime");
					if (!isFinishing()) {
						backgroundUrls.add(splashUrl);
						// The server's duration replaces the default 3; the first tick fires 1 s
						// later.
						countdownSeconds = time;
						splashLoader.displayImage(backgroundImage,splashUrl);
						countdownHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showMessage(String message) {
		NormalDialog dialog = new NormalDialog(this);
		dialog.setContent(message);
		dialog.getOkButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK acts only on API 23 and above, opening this app's settings page when the app
				// may not write system settings.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(LoadingActivity.this)) {

					} else {
						// 打开应用详情设置界面
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		});

		dialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_loading;
	}

	@Override
	protected void initBaseUi() {
		super.initBaseUi();
		findView(R.id.iv_loading, true);
		backgroundImage = findViewById(R.id.iv_loading);
		skipTimeText = findView(R.id.tv_time, true);
		// Made visible by the first countdown tick, so it appears only after the splash response
		// has arrived.
		skipTimeText.setVisibility(View.INVISIBLE);
		permissionHelper = PermissionManager.getInstance();
		// Everything else waits for the result: onGranted starts the splash, and onRationale asks
		// again with the same request code 999.
		permissionHelper.checkPermissions(this, 999, this);
		setStatusBarTransparent(true);
	}

	@Override
	public void onGranted() {
		startSplash();
	}

	@Override
	public void onRationale() {
		permissionHelper.checkPermissions(this, 999, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_time:
			goToMain();
			break;

		}

	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
		permissionHelper.handlePermissionsResult(this, permissions, grantResults, this);
	}
}
