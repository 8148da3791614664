// Stand-in for the maker's IM sign-in SDK (not to be had here): keeps the application and app id
// that the app start hands it, and logs them.
package com.fenberix.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    private static Application application;
    private static String appId;

    public static void initApplicationOnCreate(Application app, String id) {
        application = app;
        appId = id;
        Log.i("YvLoginInit", "initApplicationOnCreate appId=" + id);
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAppId() {
        return appId;
    }
}
