package com.prinodor.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 加密前的文本处理
 */
public class TextPreprocessor {

    /**
     * URL-encodes the text as UTF-8, so the bytes that are encrypted are plain ASCII whatever the
     * platform charset.
     */
    public static String preprocess(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
