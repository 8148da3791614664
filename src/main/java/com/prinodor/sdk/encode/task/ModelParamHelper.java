package com.prinodor.sdk.encode.task;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.audio.encode.EchoCanceller;

/**
 * 机型参数的应用
 */
public class ModelParamHelper {
    /**
     * Null until the model parameter is loaded; the player looks it up again until it is set.
     */
    public static volatile EchoCanceller echoCanceller;

    /**
     * The loaded parameter is the model's echo delay in milliseconds.
     */
    public static void apply(int value) {
        MLog.d("ModelParamHelper", "echo delay " + value);
        echoCanceller = new EchoCanceller(value);
    }
}
