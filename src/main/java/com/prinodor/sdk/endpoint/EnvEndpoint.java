/*
 * HTTP reporting endpoint whose URL depends only on the configured environment.
 */
package com.prinodor.sdk.endpoint;

import android.content.Context;

import com.prinodor.sdk.RTV;

/**
 * HTTP上报机制
 */
class EnvEndpoint extends BaseEndpoint {

  public EnvEndpoint(Context context, RTV.Env env) {
    this.env = env;
    this.context = context;
  }

  @Override
  public String getUrl(boolean https) {
    // The https flag is ignored. Test and Product get their own URLs, and any other env value gets
    // the third URL.
    return env == RTV.Env.Test ? "http://203.0.113.38:8555/index" :
        env == RTV.Env.Product ? "http://api.example:8555/index" :
            "http://staging.example:8555/index";
  }
}
