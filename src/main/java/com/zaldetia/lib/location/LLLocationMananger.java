package com.zaldetia.lib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.util.LLLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's location through the registered providers (asked in the order registered) and
 * turns it into an Address. Each getAddress call makes a fresh lookup.
 */
public class LLLocationMananger {

    public interface LocationCallBack {
        void onLocationGeted(int resultCode, String errorString, Address item);
    }

    /**
     * One way of asking Android's LocationManager for the last known location; null when it has none.
     */
    public interface LocationProvider {
        Location getLocation(LocationManager manager);
    }

    private static LLLocationMananger sInstance;

    /**
     * Read on the task's background thread, so providers should be registered before any lookup.
     */
    private final List<LocationProvider> mProviders = new ArrayList<LocationProvider>();
    private Geocoder mGeocoder;
    private LocationManager mLocationManager;

    /**
     * Synchronized so concurrent first callers share one instance.
     */
    public static synchronized LLLocationMananger getInstance() {
        if (sInstance == null) {
            sInstance = new LLLocationMananger();
        }
        return sInstance;
    }

    /**
     * Must run before getAddress. Without it findLocation finds no LocationManager and every
     * lookup reports code 1.
     */
    public void initial() {
        Context context = BaseApplication.getApp();
        mGeocoder = new Geocoder(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerProvider(LocationProvider provider) {
        // The order of registration is the order of asking. The first non-null location wins.
        mProviders.add(provider);
    }

    /**
     * Calls back on the main thread: 0 with the address (latitude and longitude always set) or 1
     * when no provider knows a location. With isNeedAddress the Geocoder fills in the place.
     */
    public void getAddress(final boolean isNeedAddress, final LocationCallBack callBack) {
        new LLAsyncTask<Object, Integer, Address>() {

            @Override
            protected Address doInBackground(Object... params) {
                Location location = findLocation();
                if (location == null) {
                    return null;
                }
                if (isNeedAddress) {
                    try {
                        List<Address> list = mGeocoder.getFromLocation(
                                location.getLatitude(), location.getLongitude(), 1);
                        // A match without a latitude is skipped, so the returned address always
                        // carries coordinates.
                        if (list != null && !list.isEmpty() && list.get(0).hasLatitude()) {
                            return list.get(0);
                        }
                    } catch (Exception e) {
                        LLLog.e("geocode failed: " + e.getMessage());
                    }
                }
                // Fallback with coordinates only and no place names.
                Address address = new Address(Locale.getDefault());
                address.setLatitude(location.getLatitude());
                address.setLongitude(location.getLongitude());
                return address;
            }

            @Override
            protected void onPostExecute(Address address) {
                // Runs on the main thread, so callBack may touch views.
                if (address != null) {
                    callBack.onLocationGeted(0, null, address);
                } else {
                    callBack.onLocationGeted(1, "no location", null);
                }
            }
        }.execute();
    }

    private Location findLocation() {
        if (mLocationManager == null) {
            return null;
        }
        // A provider that throws is skipped and the next one is asked.
        for (LocationProvider provider : mProviders) {
            try {
                Location location = provider.getLocation(mLocationManager);
                if (location != null) {
                    return location;
                }
            } catch (RuntimeException e) {
                // e.g. SecurityException while location permission is not granted
                LLLog.e("location provider failed: " + e.getMessage());
            }
        }
        return null;
    }
}
