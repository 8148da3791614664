/*
 * Chooses between two speech recognition endpoints by one flag fixed at construction, and builds a
 * cache path under the app's cache directory.
 */
package com.fenberix.extension.config;

import android.content.Context;

public class ServerConfig {
    private final boolean usePluginServer;

    public ServerConfig(boolean usePluginServer) {
        this.usePluginServer = usePluginServer;
    }

    public String getSpeechDiscernUrl() {
        return usePluginServer
                ? "http://plugin.voicecloud.example:9777/speechDiscern2"
                : "http://speech.voicecloud.example:9999/speechDiscern2";
    }

    /**
     * Appends /yaya to the app cache directory, and the result is the same whichever server the
     * flag selects.
     */
    public String getCachePath(Context context) {
        return usePluginServer
                ? context.getCacheDir().toString() + "/yaya"
                : context.getCacheDir().toString() + "/yaya";
    }
}
