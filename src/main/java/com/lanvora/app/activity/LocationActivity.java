/*
 * Shows a destination from the intent extras on a map, with a marker and the camera placed there,
 * and reports the straight-line distance from the device's first location fix. The location client
 * keeps polling, but only the first successful fix is passed through distanceHandler, which stores
 * it and writes the distance label. The map button opens an external navigator from that stored
 * position to the destination. The activity forwards its lifecycle calls to the MapView.
 */
package com.lanvora.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lanvora.app.R;
import com.lanvora.app.activity.base.ActionBarFragment;
import com.lanvora.app.util.MapNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationActivity extends ActionBarFragment implements AMapLocationListener {

	MapView mapView;
	AMap aMap;
	TextView houseNameView;
	TextView distanceView;
	ImageView mapButton;
	/**
	 * Destination coordinates; they stay 0 if the extras are missing or do not parse.
	 */
	double destLatitude;
	double destLongitude;
	String projectName;
	String address;
	private AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;
	/**
	 * True until the first successful fix has been handled, then false for good, so later fixes
	 * leave the distance unchanged.
	 */
	private boolean locatedOnce = true;
	double currentLatitude = 0;
	double currentLongitude = 0;
	private CameraUpdate cameraUpdate;
	/**
	 * Receives the first fix as a LatLng and shows the distance in kilometres to one decimal; 2345
	 * m becomes 2.345 and is shown as 2.3.
	 */
	Handler distanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LatLng location = (LatLng) msg.obj;
			currentLatitude = location.latitude;
			currentLongitude = location.longitude;
			float distance = AMapUtils.calculateLineDistance(location, new LatLng(destLatitude, destLongitude)) / 1000.f;
			String distanceLabel = String.format("%.1f", distance);
			distanceView.setText("距您" + distanceLabel + "公里");
		}
	};

	private void initMap() {
		// Runs its setup only once. The camera starts at the destination with zoom 18, tilt 0 and
		// bearing 30, and the marker is added once the map exists.
		if (aMap == null) {
			this.aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(destLatitude, destLongitude), 18, 0, 30));
			aMap.moveCamera(cameraUpdate);
			addMarker();
		}
	}

	private void addMarker() {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(destLatitude, destLongitude));
		options.icon(BitmapDescriptorFactory.defaultMarker(210f));
		options.draggable(false);
		options.visible(true);
		Marker marker = aMap.addMarker(options);
		marker.showInfoWindow();
	}

	private void startLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		// Continuous mode: a fix arrives every 10000 ms until onDestroy stops the client, though
		// only the first is used.
		locationOption.setOnceLocation(false);
		locationOption.setWifiActiveScan(true);
		locationOption.setMockEnable(false);
		locationOption.setInterval(10000);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_location;
	}

	@Override
	protected void initBaseUi() {
		super.initBaseUi();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_map:
				// The start point is the one stored from the first fix, so it is 0, 0 until a fix
				// arrives.
				MapNavigator.openMap(this, currentLatitude, currentLongitude, "当前位置", destLatitude, destLongitude, address);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A failure here is swallowed, and fields after the failing one keep their defaults.
			try {
				destLatitude = Double.valueOf(bundle.getString("latitude"));
				destLongitude = Double.valueOf(bundle.getString("longitude"));
				projectName = bundle.getString("projectName");
				address = bundle.getString("address");
			} catch (Exception ex) {

			}
		}
		houseNameView = findViewById(R.id.tv_house_name);
		houseNameView.setText(projectName);
		distanceView = findViewById(R.id.tv_distance);
		mapView = findViewById(R.id.map);
		// The MapView must get onCreate before initMap calls getMap.
		mapView.onCreate(savedInstanceState);
		mapButton = findView(R.id.iv_map, true);
		startLocation();
		initMap();
		updateTitle("定位");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stops and releases the location client so polling ends with the activity.
		locationClient.stopLocation();
		locationClient.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 marks a successful fix; any other code is only logged.
			if (amapLocation.getErrorCode() == 0) {
				amapLocation.getLocationType();//定位结果来源
				double currentLatitude = amapLocation.getLatitude();//获取纬度
				double currentLongitude = amapLocation.getLongitude();//获取经度
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
				amapLocation.getAddress();//地址
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getStreet();//街道信息
				amapLocation.getStreetNum();//街道门牌号信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码

				// 只处理第一次定位成功的结果
				if (this.locatedOnce) {
					this.currentLatitude = currentLatitude;
					this.currentLongitude = currentLongitude;
					Message msg = distanceHandler.obtainMessage();
					msg.obj = new LatLng(this.currentLatitude, this.currentLongitude);
					distanceHandler.sendMessage(msg);
					this.locatedOnce = false;
				}
			} else {
				//定位失败
				Log.e("AmapError","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
