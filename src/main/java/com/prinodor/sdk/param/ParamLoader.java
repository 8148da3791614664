/*
 * Defines asynchronous integer parameter loading. DEFAULT_TIMEOUT is in milliseconds, as passed to
 * postDelayed, and DEFAULT_VALUE goes with the failure codes.
 */
package com.prinodor.sdk.param;

public interface ParamLoader {
  int CODE_SUCCESS = 0;
  int CODE_EXCEPTION = -1;
  int CODE_TIMEOUT = -2;

  int DEFAULT_TIMEOUT = 2000;
  int DEFAULT_VALUE = 100;

  interface LoadCallback {
    void onResult(int code, int value);
  }

  void load(LoadCallback callback);
}
