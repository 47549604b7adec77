/*
 * Gets one location fix and hands it to a Handler. The constructor picks the newest last-known
 * location among the enabled providers and reports it at once. Otherwise it subscribes to GPS
 * updates. onLocationChanged unregisters this listener before it posts, so listening stops after
 * the first fix.
 */
package com.vallevan.qiyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位一次：结果以 what=1、obj=Map(la 纬度, lo 经度) 发给 handler
 */
public class LBSMap implements LocationListener {

	private final Handler handler;
	private final LocationManager manager;

	public LBSMap(Activity activity, Handler handler) {
		this.handler = handler;
		this.manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				// The newest fix across all providers wins, judged by its timestamp.
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			if (last != null) {
				onLocationChanged(last);
			} else {
				// A minimum time and distance of 0 ask for the first GPS fix as soon as it is
				// available.
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}
		} catch (SecurityException e) {
			// Without location permission, the failure is only logged and no message reaches the
			// handler.
			Log.e("LOG_TAG", "定位失败" + e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// This method is also called directly from the constructor with the last known fix.
		manager.removeUpdates(this);
		Map<String, String> map = new HashMap<String, String>();
		// Latitude and longitude are stored as decimal strings under "la" and "lo".
		map.put("la", String.valueOf(location.getLatitude()));
		map.put("lo", String.valueOf(location.getLongitude()));
		Message msg = handler.obtainMessage(1, map);
		handler.sendMessage(msg);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
