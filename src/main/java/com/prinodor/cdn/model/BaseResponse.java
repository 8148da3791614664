package com.prinodor.cdn.model;

/**
 * A decrypted dispatch server answer: result 200 is success.
 */
public class BaseResponse {

    public int result;

    public boolean isSuccess() {
        return result == 200;
    }
}
