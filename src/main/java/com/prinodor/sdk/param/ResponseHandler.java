/*
 * Acts as the OkHttp callback for a param fetch, turning a failure or a response into one
 * LoadCallback result and racing TimeoutTask through the loader's finished flag.
 */
package com.prinodor.sdk.param;

import com.prinodor.sdk.MLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResponseHandler implements Callback {
  final BaseParamLoader loader;
  final ParamLoader.LoadCallback callback;

  ResponseHandler(BaseParamLoader loader, ParamLoader.LoadCallback callback) {
    this.loader = loader;
    this.callback = callback;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    MLog.w("AsyncParamLoader", "load param failure " + e.getClass().getSimpleName() + ":" + e.getMessage());
    // Reports DEFAULT_VALUE with CODE_EXCEPTION only if no other result has been delivered.
    if (loader.finished.compareAndSet(false, true)) {
      callback.onResult(ParamLoader.CODE_EXCEPTION, ParamLoader.DEFAULT_VALUE);
    }
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    MLog.d("AsyncParamLoader", "response success");

    int value = loader.parseResponse(response);
    // A positive parsed value is saved; otherwise the stored value is used, or DEFAULT_VALUE if
    // that is not positive, and either way the code is CODE_SUCCESS.
    if (value > 0) {
      loader.store.set(value);
    } else {
      value = loader.store.get();
      if (value <= 0) value = ParamLoader.DEFAULT_VALUE;
    }

    // A response that arrives after the timeout still updates the store, but its result is
    // dropped.
    if (loader.finished.compareAndSet(false, true)) {
      callback.onResult(ParamLoader.CODE_SUCCESS, value);
    }
  }
}
