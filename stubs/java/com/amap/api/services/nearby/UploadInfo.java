// Stand-in for AMap's nearby upload (the map service is not to be had here): a user's id and the
// point that the user is at.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class UploadInfo {
    private int coordType;
    private LatLonPoint point;
    private String userID;

    public void setCoordType(int coordType) {
        this.coordType = coordType;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
