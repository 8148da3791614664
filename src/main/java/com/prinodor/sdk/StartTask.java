/*
 * Runs SDK startup in a fixed order: optional DNS preload, TLV store and manager setup, rtv
 * preparation, creation of the connection callback, then the optional phone-model adapter and the
 * model parameter load. Its fields are package-visible so StreamTypeCallback and ModelLoadCallback
 * can reach rtv, context and session id. Startup finishes later in ModelLoadCallback.
 */
package com.prinodor.sdk;

import android.content.Context;

import com.prinodor.sdk.httpdns.DnsPreloader;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.param.ModelLoader;
import com.prinodor.sdk.phonemodel.PhoneModelAdapter;
import com.prinodor.sdk.tlv.YayaTlvStore;

class StartTask implements Runnable {
    final YayaRTV rtv;
    final RTV.Env env;
    final Context context;
    final String sessionId;

    StartTask(YayaRTV rtv, RTV.Env env, Context context, String sessionId) {
        this.rtv = rtv;
        this.env = env;
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // DNS preloading is skipped unless the config enables the DNS cache.
        if (rtv.config.getUseDNSCache()) {
            new DnsPreloader(rtv.appContext, rtv.config.getCustomDnsMap(), rtv.config.getLoadDnsTimeout()).preload(rtv.envConfig.getDnsHosts());
        }
        // Called only to create the store instance before later steps use it.
        YayaTlvStore.getInstance();
        SdkManagerHolder.getManager().init();

        // Preparation precedes creating connectCallback, which error tasks dereference directly.
        rtv.prepare(rtv.appContext);

        //初始化连接方式
        rtv.connectCallback = ConnectTaskFactory.create(rtv.appContext, rtv.serverHost, rtv.serverPort, rtv.config.getRetryCount(), rtv.config.getRetryTimeout());

        // The adapter is told whether env is Product; its result picks the audio stream type.
        if (!rtv.disableModelAdapter) {
            PhoneModelAdapter.create(rtv.appKey, rtv.envConfig, env == RTV.Env.Product).start(new StreamTypeCallback(this));
        }
        //获取当前的机型参数
        ModelLoader.load(rtv.appContext, rtv.appKey, rtv.envConfig).load(new ModelLoadCallback(this));
    }
}
