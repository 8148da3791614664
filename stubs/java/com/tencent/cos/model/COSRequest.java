// Stand-in for Tencent COS's request (the cloud storage is not to be had here): the bucket and the
// object's path in it, with the caller's signature.
package com.tencent.cos.model;

public class COSRequest {
    private String bucket;
    private String cosPath;
    private String sign;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
