/*
 * A single stateless instance that LLLocationMananger can register to read the GPS fix.
 */
package com.zaldetia.lib.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Last known location from the GPS provider.
 */
public class GoogleLocationProvider implements LLLocationMananger.LocationProvider {
    private static final GoogleLocationProvider sInstance = new GoogleLocationProvider();

    public static GoogleLocationProvider getInsatnce() {
        return sInstance;
    }

    @Override
    public Location getLocation(LocationManager manager) {
        // Null when GPS has no cached fix; a SecurityException is caught by findLocation.
        return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
