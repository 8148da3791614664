/*
 * Loads one positive integer parameter, returning the stored value at once when there is one and
 * otherwise fetching it over HTTP with the shared OkHttp client. The response handler and a
 * timeout task race to deliver a single result, and the shared finished flag lets whichever comes
 * first win. Subclasses supply the request and the parsing.
 */
package com.prinodor.sdk.param;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.retry.EndpointConfig;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseParamLoader implements ParamLoader {
  // Set once a result has been delivered, by the response, a failure or the timeout; cleared by
  // each fetch
  protected final AtomicBoolean finished = new AtomicBoolean();

  ParamStore store;

  BaseParamLoader(ParamStore store) {
    this.store = store;
  }

  @Override
  public void load(LoadCallback callback) {
    MLog.d("AsyncParamLoader", "load");
    int paramValue = store.get();
    // Only a positive stored value counts; zero or a negative value, such as the -1 default,
    // starts a fetch.
    if (paramValue > 0) {
      callback.onResult(ParamLoader.CODE_SUCCESS, paramValue);
    } else {
      // The flag is reset before enqueueing so that one left set by an earlier load cannot block
      // this one.
      finished.set(false);
      Request request = buildRequest();
      Call call = EndpointConfig.getInstance().getClient().newCall(request);
      call.enqueue(new ResponseHandler(this, callback));
      Looper looper = SdkManagerHolder.getInstance().getLooper();
      // With no looper, no timeout is scheduled, and only the HTTP callbacks can deliver the
      // result.
      if (looper != null) {
        Handler handler = new Handler(looper);
        handler.postDelayed(new TimeoutTask(this, callback), ParamLoader.DEFAULT_TIMEOUT);
      }
    }
  }

  abstract int parseResponse(Response response);

  abstract Request buildRequest();
}
