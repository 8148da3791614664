package com.prinodor.sdk.retry;

import com.prinodor.sdk.tlv.YayaTlvStore;

import java.io.IOException;

import okhttp3.Response;
import yaya.tlv.signal.TlvSignal;

/**
 * HTTP 回包的 TLV 解析
 */
public class ResponseParser {

    /**
     * Decodes a body that is one TLV frame. An HTTP error or an empty body throws IOException, an
     * unknown message IllegalArgumentException, a message of another class ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends TlvSignal> T parse(Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("http " + response.code());
        }
        return (T) YayaTlvStore.getInstance().decode(response.body().bytes());
    }
}
