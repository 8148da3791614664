/*
 * Completes SDK startup once model parameters arrive: applies the loaded bitrate level, builds the
 * encoder, notifies waiters, starts the session, marks rtv initialized and reports the endpoint.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.encode.task.ModelParamHelper;
import com.prinodor.sdk.retry.EndpointConfig;
import com.prinodor.sdk.param.ParamLoader.LoadCallback;

class ModelLoadCallback implements LoadCallback {
    private final StartTask task;

    ModelLoadCallback(StartTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int kbps, int kbpsLevel) {
        MLog.d("YayaSdk", "model param load back:" + kbps + "," + kbpsLevel);
        ModelParamHelper.apply(kbpsLevel);
        // The encoder and bitrate use the config's level, not the callback's kbps, which is only
        // logged.
        task.rtv.setupEncoder(task.rtv.config.getKbpsLevel(), task.rtv.codecType);

        task.rtv.applyKbpsLevel(task.rtv.config.getKbpsLevel());

        task.rtv.paramNotifier.notifyLoaded();

        // The session starts only after parameter waiters are notified.
        task.rtv.startSession(task.context, task.sessionId);

        if (task.rtv.listener != null) {
            task.rtv.listener.initComplete();
        }
        // The flag is set after the listener's initComplete call, so that callback still sees it
        // false.
        task.rtv.initialized = true;
        task.rtv.onInitialized();
        EndpointConfig.getInstance().report(task.rtv.appContext, task.sessionId, task.rtv.envConfig.getAppId(),
                null);
    }
}
