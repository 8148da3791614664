/*
 * At process start, reads an integer TroopsAppId from the application's manifest meta-data. When
 * the key is present, its string form is passed to the login initialisation call; otherwise the
 * code only logs.
 */
package com.prinodor.realtime.voice.u3d.api;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenberix.im.sdk.lib.YvLoginInit;

public class TroopsApplication  extends Application{

	private String TAG = "TroopsApplication";
	@Override
	public void onCreate() {
		super.onCreate();
		try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null) {
            	// For example, a meta-data value of 12345 becomes "12345". A missing bundle or key
            	// yields an empty string, which the length check below treats as not configured.
            	String appId = appInfo.metaData == null || !appInfo.metaData.containsKey("TroopsAppId") ? ""
            			: String.valueOf(appInfo.metaData.getInt("TroopsAppId"));
				Log.e(TAG, "meta-data TroopsAppId: " + appId);
				if(appId.length()!=0){
		      		 YvLoginInit.initApplicationOnCreate(this,appId);
		         }else{
		           	 Log.e(TAG, "AndroidManifest meta-data with key \"TroopsAppId\" not found");
		         }
			}else{
				Log.d(TAG, "get Application is null.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
