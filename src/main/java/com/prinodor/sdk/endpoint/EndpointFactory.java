/*
 * Chooses which Endpoint implementation to build for a context and environment.
 */
package com.prinodor.sdk.endpoint;

import android.content.Context;

import com.prinodor.sdk.RTV;

public final class EndpointFactory {



    public static Endpoint create(Context ctx, RTV.Env env,boolean isTcpForEndpoint) {

        // A null environment falls back to Test, so the returned endpoint never has a null env.
        if (env == null) {
            env = RTV.Env.Test;
        }

        if (isTcpForEndpoint) {
            return new RemoteEndpoint (ctx, env);
        } else {
            return new EnvEndpoint (ctx, env);
        }
    }
}
