/*
 * Receives location updates for ScrapSaveService as a one-shot request. The first delivered
 * location is only logged as a latitude;longitude string, and the listener then unregisters
 * itself. The provider callbacks only log.
 */
package com.samsung.android.app.pinboard.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.samsung.android.app.pinboard.util.SemLogger;

class LocationUpdateListener implements LocationListener {

	final ScrapSaveService service;

	LocationUpdateListener(ScrapSaveService service) {
		super();
		this.service = service;
	}


	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			// For example, 37.5 and 127.0 become "37.5;127.0".
			String str = Double.toString(lat) + ";" + Double.toString(lng);
			SemLogger.debug("ScrapSaveService", "TODO: update to db " + str);
		}

		// Unregistering happens even when location is null, so any delivery ends the subscription.
		try {
			LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(this);
		} catch (SecurityException e) {
			SemLogger.debug("ScrapSaveService", "Fail to get location: " + e);
		}
	}


	@Override
	public void onProviderDisabled(String provider) {
		SemLogger.info("ScrapSaveService", "LocationListener onProviderDisabled");
	}



	@Override
	public void onProviderEnabled(String provider) {
		SemLogger.info("ScrapSaveService", "LocationListener onProviderEnabled");
	}




	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		SemLogger.info("ScrapSaveService", "LocationListener onStatusChanged");

		// Status values other than these three get only the generic log line above.
		switch (status) {
		case LocationProvider.AVAILABLE:
			SemLogger.info("ScrapSaveService", "LocationListener onStatusChanged : AVAILABLE");
			break;

		case LocationProvider.OUT_OF_SERVICE:
			SemLogger.info("ScrapSaveService", "LocationListener onStatusChanged : OUT_OF_SERVICE");
			break;

		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			SemLogger.info("ScrapSaveService", "LocationListener onStatusChanged : TEMPORARILY_UNAVAILABLE");
			break;
		}
	}
}
