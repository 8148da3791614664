/*
 * Builds a network-state report, encrypts it and keeps it in SharedPreferences until it is
 * uploaded. The constructor moves any previously stored report into pendingUploads and clears the
 * stored slot. reportNetState then writes a new report into that same single slot. A new report
 * replaces the old one, so at most one report waits on disk.
 */
package com.prinodor.sdk.netstate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.netstate.body.BodyInfo;
import com.prinodor.sdk.netstate.body.NetworkInfo;
import com.prinodor.sdk.util.CipherUtil;
import com.prinodor.sdk.util.JsonUtil;
import com.prinodor.sdk.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络状态上报
 * <p/>
 * 待上报的信息加密后暂存在本地，最多有1份
 */
public class NetStateReporter {

    private Context context;
    /**
     * Network entries for the next report. reportNetState sends nothing while this list is empty.
     */
    private ArrayList<NetworkInfo> netInfos;
    private Endpoint endpoint;
    /**
     * Reports restored from disk at construction. The constructor adds at most one.
     */
    private ArrayList<String> pendingUploads;
    private String appId;
    private SharedPreferences prefs;
    private Executor executor = Executors.newCachedThreadPool();

    public NetStateReporter(Context context, String appid, Endpoint endpoint) {
        this.context = context;
        this.appId = appid;
        this.netInfos = new ArrayList<NetworkInfo>();
        this.pendingUploads = new ArrayList<String>();
        this.endpoint = endpoint;
        // Preferences file "net_state", private to the app.
        this.prefs = context.getSharedPreferences("net_state", Context.MODE_PRIVATE);
        // Restoring during construction means a report saved by an earlier run is held in memory
        // before any new report can overwrite the slot.
        restorePendingUpload();
    }

    private void restorePendingUpload() {
        String body = prefs.getString("not_upload", null);//把暂存的网络信息的enc恢复出来

        // An empty string is treated as no report, because clearing the slot writes an empty
        // string instead of removing the key.
        if (body != null && body.length() > 0) {
            pendingUploads.add(body);
            // commit() writes synchronously, so the slot is empty on disk before the constructor
            // returns.
            prefs.edit().putString("not_upload", "").commit();//清除暂存的网络信息
        }
    }

    //组装网络信息并加密暂存
    public void reportNetState() {

        // With no network entries collected, the method returns without touching the stored slot,
        // and any earlier report stays there.
        if (netInfos.size() > 0) {
            BodyInfo bodyInfo = new BodyInfo();
            bodyInfo.setAppId(appId);
            bodyInfo.setOsType("android");
            String vendor = TelephonyUtil.getManufacturer();
            bodyInfo.setOsVendor(vendor);

            String versionDev = "Android" + Build.VERSION.RELEASE;
            bodyInfo.setOsVersion(versionDev);


            String release = Build.MODEL;
            bodyInfo.setOsRelease(release);
            // The body holds this same list object, not a copy.
            bodyInfo.setNetworkInfo(netInfos);


            String body = JsonUtil.buildDeviceInfoJson(bodyInfo);
            try {
                body = CipherUtil.encrypt(body);//加密

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null body is never written, so a previously stored report is kept in that case.
            if (body != null) {


                // Overwrites the single "not_upload" slot that restorePendingUpload reads at the
                // next construction.
                prefs.edit().putString("not_upload", body).commit();//存到本地
            }
        }
    }


}
