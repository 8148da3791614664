// Stand-in for AMap's nearby search order (the map service is not to be had here): results come
// nearest first.
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
    DISTANCE_SEARCH
}
