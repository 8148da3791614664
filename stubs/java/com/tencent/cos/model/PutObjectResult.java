// Stand-in for Tencent COS's upload result (the cloud storage is not to be had here): where the
// stored object is.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String resource_path;
    public String url;
}
