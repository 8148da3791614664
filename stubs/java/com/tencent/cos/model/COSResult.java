// Stand-in for Tencent COS's result (the cloud storage is not to be had here): a code (0 is
// success) and its message.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
