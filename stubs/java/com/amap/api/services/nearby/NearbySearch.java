// Stand-in for AMap's nearby search service (the map service is not to be had here): keeps each
// user's latest uploaded point and time in this process and answers a search with the users within
// its radius (metres, great-circle distance) and time range (seconds back from now), nearest first;
// a query without a centre or radius gets an error code. Listeners hear the answers on the main
// thread.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads store a point and the current time for each user id, and a later upload replaces both. A
 * search reads those maps on the main looper when its posted task runs, so it sees every upload
 * made before then. Every registered listener gets every answer, whichever caller asked.
 */
public class NearbySearch {
    static final int CODE_OK = 1000;
    static final int CODE_BAD_QUERY = 1802;
    private static final double EARTH_RADIUS_M = 6371008.8;

    private static NearbySearch instance;

    private final Map<String, LatLonPoint> points = new HashMap<>();
    private final Map<String, Long> times = new HashMap<>();
    private final List<NearbyListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NearbyListener {
        void onUserInfoCleared(int infocode);

        void onNearbyInfoUploaded(int infocode);

        void onNearbyInfoSearched(NearbySearchResult result, int infocode);
    }

    public static class NearbyQuery {
        private LatLonPoint centerPoint;
        private int coordType;
        private int radius;
        private int timeRange;
        private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;

        public void setCenterPoint(LatLonPoint centerPoint) {
            this.centerPoint = centerPoint;
        }

        public void setCoordType(int coordType) {
            this.coordType = coordType;
        }

        public void setRadius(int metres) {
            radius = metres;
        }

        public void setTimeRange(int seconds) {
            timeRange = seconds;
        }

        public void setType(NearbySearchFunctionType type) {
            this.type = type;
        }
    }

    private NearbySearch() {
    }

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    /** Drops the instance, with its listeners and the points uploaded to it. */
    public static synchronized void destroy() {
        instance = null;
    }

    public void addNearbyListener(NearbyListener listener) {
        listeners.add(listener);
    }

    public void removeNearbyListener(NearbyListener listener) {
        listeners.remove(listener);
    }

    public void uploadNearbyInfoAsyn(UploadInfo info) {
        synchronized (points) {
            points.put(info.getUserID(), info.getPoint());
            times.put(info.getUserID(), System.currentTimeMillis());
        }
        handler.post(() -> {
            for (NearbyListener listener : listeners) {
                listener.onNearbyInfoUploaded(CODE_OK);
            }
        });
    }

    public void searchNearbyInfoAsyn(final NearbyQuery query) {
        handler.post(() -> {
            boolean answerable = query.centerPoint != null && query.radius > 0;
            NearbySearchResult result = answerable ? new NearbySearchResult(search(query)) : null;
            for (NearbyListener listener : listeners) {
                listener.onNearbyInfoSearched(result, result == null ? CODE_BAD_QUERY : CODE_OK);
            }
        });
    }

    private List<NearbyInfo> search(NearbyQuery query) {
        long now = System.currentTimeMillis();
        List<NearbyInfo> found = new ArrayList<>();
        synchronized (points) {
            for (Map.Entry<String, LatLonPoint> entry : points.entrySet()) {
                double metres = distance(query.centerPoint, entry.getValue());
                if (now - times.get(entry.getKey()) < query.timeRange * 1000L && metres <= query.radius) {
                    found.add(new NearbyInfo(entry.getKey(), (int) Math.round(metres)));
                }
            }
        }
        found.sort(Comparator.comparingInt(NearbyInfo::getDistance));
        return found;
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
