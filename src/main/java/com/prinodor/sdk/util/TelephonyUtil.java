/*
 * Reads device details from android.os.Build as strings; the OS type is the fixed "android", and
 * the other values come from the running device.
 */
package com.prinodor.sdk.util;

import android.os.Build;

/**
 * 设备信息
 */
public class TelephonyUtil {

    public static String getOsType() {
        return "android";
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * String.valueOf turns a null field into the text "null" instead of returning null.
     */
    public static String getManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getTelephonyModel() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * The API level, e.g. "35".
     */
    public static String getTelephonyVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
