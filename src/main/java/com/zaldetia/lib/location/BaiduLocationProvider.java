package com.zaldetia.lib.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Network (cell and Wi-Fi) location, which Baidu's location SDK gave; asked of Android's network
 * provider, since that SDK is not available.
 */
public class BaiduLocationProvider implements LLLocationMananger.LocationProvider {
    private static final BaiduLocationProvider sInstance = new BaiduLocationProvider();

    public static BaiduLocationProvider getInsatnce() {
        return sInstance;
    }

    @Override
    public Location getLocation(LocationManager manager) {
        // Null when the network provider has no fix. A SecurityException without permission is
        // caught by findLocation.
        return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
