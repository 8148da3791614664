/*
 * Gathers device, app and network facts from Android system services, package info, app meta-data
 * and /proc/cpuinfo, with each method standing alone and no shared state. Lookups that can fail
 * fall back instead of throwing: the device id falls back to ANDROID_ID, version calls to "", the
 * CPU name to Build.HARDWARE and meta-data to null.
 */
package com.mirero.xxgjs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for getPhoneInfo and the other device calls of MainWWActivity.
 */
public class DeviceUtil {
    /**
     * Tag for the log lines written when a permission, package lookup, cpuinfo read or meta-data
     * lookup fails.
     */
    private static final String TAG = "DeviceUtil";

    /** SIM operator kinds returned by getSimType. */
    public static final int YI_DONG = 1;
    /**
     * These are the only values getSimType returns, and YI_DONG doubles as its result for any
     * unmatched or empty operator code.
     */
    public static final int LIAN_TONG = 2;
    public static final int DIAN_XIN = 3;

    /**
     * The IMEI when the phone gives it, else the system's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, which is only logged,
            // so id stays null and the ANDROID_ID fallback below applies.
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            Log.w(TAG, "no phone state permission: " + e.getMessage());
        }
        // isEmpty covers both null and "", so an empty IMEI also falls back.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed package lookup gives "" rather than null, so callers can use the result
        // directly in text.
        return info == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int versionCode is returned as text, e.g. 12 becomes "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info: " + e.getMessage());
            return null;
        }
    }

    public static String getPhoneBrand() {
        // Brand and model are joined with no separator, e.g. brand "abc" and model "X1" give
        // "abcX1".
        return Build.BRAND + Build.MODEL;
    }

    /** The Android release the phone runs, e.g. "15". */
    public static String getBuildLevel() {
        return Build.VERSION.RELEASE;
    }

    public static int deviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int deviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The operator of the SIM by its MCC+MNC: LIAN_TONG, DIAN_XIN, or YI_DONG for any other.
     */
    public static int getSimType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any code not listed below, including an empty or null one, falls through both checks and
        // yields YI_DONG.
        String operator = tm.getSimOperator();
        // The literal comes first in each equals, so a null operator gives false instead of
        // throwing.
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return LIAN_TONG;
        }
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return DIAN_XIN;
        }
        return YI_DONG;
    }

    /**
     * "WIFI", "2G", "3G", "4G" or "5G" for the active network, "" with none.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // The subtype is checked only for non-Wi-Fi networks; apart from the listed 2G, LTE and NR
        // codes, every subtype, unknown ones included, reports "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    /** Total RAM, formatted for people, e.g. "3.76 GB". */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes; formatFileSize turns it into a sized unit string for display.
        return Formatter.formatFileSize(context, info.totalMem);
    }

    /**
     * The CPU's name from /proc/cpuinfo ("Hardware" or "model name"), else Build.HARDWARE.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key wins, so when the file holds both
                // keys, whichever comes first is used.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Keeps the trimmed text after the first colon, e.g. "Hardware\t: abc" gives
                    // "abc"; a line with no colon gives indexOf -1, so the whole line is kept.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cpuinfo: " + e.getMessage());
        }
        // Reached when the file cannot be read or no line matches.
        return Build.HARDWARE;
    }

    /**
     * The application meta-data value under key as text, or null when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data bundle and a missing key give null, so a caller cannot tell
            // them apart.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf also turns non-string values into text, e.g. an int 5 becomes "5".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "meta-data: " + e.getMessage());
            return null;
        }
    }
}
