/*
 * Runnable that, when run, copies assets from the given Android context to the given path by
 * calling AssetCopier once.
 */
package com.prinodor.sdk;

import android.content.Context;

import com.prinodor.sdk.util.AssetCopier;

class ContextTask implements Runnable {
    private final YayaRTV rtv;
    private final Context context;
    private final String path;

    ContextTask(YayaRTV rtv, Context context, String path) {
        this.rtv = rtv;
        this.context = context;
        this.path = path;
    }

    @Override
    public void run() {
        AssetCopier.copy(context, path);
    }
}
