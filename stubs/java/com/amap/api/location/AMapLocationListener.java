// Stand-in for AMap's location callback (the map service is not to be had here): receives each
// result of AMapLocationClient, a fix or an error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
