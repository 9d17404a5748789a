/*
 * Holds a location manager field and a location listener field, both starting as null.
 */
package com.samsung.android.app.pinboard.util;

import android.location.LocationListener;
import android.location.LocationManager;

public class LocationHelper {
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;

}
