// Stand-in for Tencent COS's client settings (the cloud storage is not to be had here): the region
// that the client is for.
package com.tencent.cos;

public class COSConfig {
    private String endPoint;

    public void setEndPoint(String region) {
        endPoint = region;
    }
}
