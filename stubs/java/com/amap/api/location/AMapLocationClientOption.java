// Stand-in for AMap's location options (the map service is not to be had here): the settings that
// AMapLocationClient reads, the interval between fixes and whether mock locations count.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    private boolean mockEnable;
    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setInterval(long millis) {
        interval = millis;
    }

    public long getInterval() {
        return interval;
    }

    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }
}
