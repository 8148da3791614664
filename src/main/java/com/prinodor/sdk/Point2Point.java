/*
 * Holds point-to-point state in static fields shared across the process: an open flag, a byte
 * position, a per-position boolean map and a timestamp callback.
 */
package com.prinodor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 点对点参数类
 *
 */
public class Point2Point {

    public static boolean sIsOpen = false;
    
    /**
     * -1 is the value clear() restores, marking no position chosen.
     */
    public static byte sPosition = -1;

    public static TimestampCallback sTimestampCallback;
    
    public static Map<Byte, Boolean> sMap = new HashMap<>();

    /**
     * 时间戳回调
     *
     */
    public interface TimestampCallback {
        /**
         * 时间戳回调
         *
         * @param position 位置
         * @param time 时间戳
         */
        void onTimestampCallback(byte position, long time);
    }

    public static class PositionTimestamp {
        public byte position;
        public long timestamp;
    }

    /**
     * 清除点对点相关属性
     */
    public static void clear() {
        sIsOpen = false;
        sPosition = -1;
        sMap.clear();
    }

    /**
     * 销毁点对点相关属性
     */
    public static void destroy() {
        // Unlike clear(), destroy() also drops the timestamp callback, so it stops receiving
        // timestamps afterwards.
        clear();
        sTimestampCallback = null;
    }
}
