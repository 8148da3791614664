// Stand-in for AMap's nearby search result (the map service is not to be had here): the users
// found, in the query's order.
package com.amap.api.services.nearby;

import java.util.List;

public class NearbySearchResult {
    private final List<NearbyInfo> nearbyInfoList;

    NearbySearchResult(List<NearbyInfo> nearbyInfoList) {
        this.nearbyInfoList = nearbyInfoList;
    }

    public List<NearbyInfo> getNearbyInfoList() {
        return nearbyInfoList;
    }
}
