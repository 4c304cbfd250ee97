// Stand-in for the AMap location SDK v1 (not served): hands requests on to Android's LocationManager
// ("lbs" is the network provider) and reports each fix as an AMapLocation with error code 0.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationManagerProxy {
    private final LocationManager manager;
    private AMapLocationListener listener;
    private long minTime;
    private float minDistance;
    private LocationListener gps;
    private LocationListener lbs;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        this.listener = listener;
        this.minTime = minTime;
        this.minDistance = minDistance;
        lbs = request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
    }

    // Stops the fixes asked for that listener, GPS too.
    public void removeUpdates(AMapLocationListener listener) {
        if (lbs != null && listener == this.listener) {
            manager.removeUpdates(lbs);
            lbs = null;
        }
        setGpsEnable(false);
    }

    // Stops every update; the proxy is not used again.
    public void destroy() {
        removeUpdates(listener);
        listener = null;
    }

    public void setGpsEnable(boolean enable) {
        if (enable && gps == null && listener != null) {
            gps = request(LocationManager.GPS_PROVIDER);
        } else if (!enable && gps != null) {
            manager.removeUpdates(gps);
            gps = null;
        }
    }

    // Asks the provider, or the other one when the device lacks it; one relay per request.
    private LocationListener request(String provider) {
        if (!manager.getAllProviders().contains(provider)) {
            provider = LocationManager.GPS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        }
        LocationListener relay = new LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        manager.requestLocationUpdates(provider, minTime, minDistance, relay);
        return relay;
    }
}
