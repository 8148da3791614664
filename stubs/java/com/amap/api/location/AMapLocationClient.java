// Stand-in for AMap's location client (the map service is not to be had here): while started, it
// reads the GPS provider's fix from Android's LocationManager at the option's interval, adds the
// address from Android's Geocoder and hands the result to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    static final int ERROR_PERMISSION = 12;
    static final int ERROR_NO_FIX = 13;
    static final int ERROR_MOCK = 15;

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            // The next tick is due before the listener runs, so the listener may stop the client.
            handler.postDelayed(this, option.getInterval());
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        try {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return new AMapLocation(ERROR_NO_FIX, "GPS provider is disabled");
            }
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                return new AMapLocation(ERROR_NO_FIX, "no GPS fix yet");
            }
            if (fix.isMock() && !option.isMockEnable()) {
                return new AMapLocation(ERROR_MOCK, "mock location refused");
            }
            return new AMapLocation(fix, place(fix));
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_PERMISSION, "no location permission: " + e.getMessage());
        }
    }

    private Address place(Location fix) {
        try {
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
