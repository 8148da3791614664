/*
 * Runs after DEFAULT_TIMEOUT on the SDK looper and reports CODE_TIMEOUT with DEFAULT_VALUE if no
 * response or failure has answered yet; otherwise it does nothing.
 */
package com.prinodor.sdk.param;

class TimeoutTask implements Runnable {
  final BaseParamLoader loader;
  final ParamLoader.LoadCallback callback;

  TimeoutTask(BaseParamLoader loader, ParamLoader.LoadCallback callback) {
    this.loader = loader;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (loader.finished.compareAndSet(false, true)) {
      callback.onResult(ParamLoader.CODE_TIMEOUT, ParamLoader.DEFAULT_VALUE);
    }
  }
}
