// Stand-in for AMap's nearby search hit (the map service is not to be had here): a user and the
// distance in metres from the search's centre.
package com.amap.api.services.nearby;

public class NearbyInfo {
    private final String userID;
    private final int distance;

    NearbyInfo(String userID, int distance) {
        this.userID = userID;
        this.distance = distance;
    }

    public String getUserID() {
        return userID;
    }

    public int getDistance() {
        return distance;
    }
}
