/*
 * Drives a test's device through Robolectric's shadows: idleFor moves the main looper's clock
 * forward, fix hands the LocationManager a GPS position, and otherPhone uploads another user's
 * position to NearbySearch.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;

import java.time.Duration;

/** The phone's part in the bridges' tests: time passing, a GPS fix, other phones nearby. */
public final class Phone {
    private Phone() {
    }

    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis, running every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void fix(Context context, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamps the fix with the current wall-clock time rather than leaving it at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    public static void otherPhone(Context context, String id, double lat, double lon) {
        UploadInfo info = new UploadInfo();
        info.setUserID(id);
        info.setPoint(new LatLonPoint(lat, lon));
        // The upload is asynchronous, so the position may appear only after later idling.
        NearbySearch.getInstance(context).uploadNearbyInfoAsyn(info);
    }
}
