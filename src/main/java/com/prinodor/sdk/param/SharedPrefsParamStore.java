/*
 * Keeps the parameter in the private YayaParam shared preferences under the key AEC_D.
 */
package com.prinodor.sdk.param;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsParamStore implements ParamStore {
  private SharedPreferences prefs;

  SharedPrefsParamStore(Context context) {
    prefs = context.getSharedPreferences("YayaParam", Context.MODE_PRIVATE);
  }

  static ParamStore create(Context context) {
    return new SharedPrefsParamStore(context);
  }

  @Override
  public int get() {
    // Returns -1 when nothing has been saved, which loaders treat as absent.
    return prefs.getInt("AEC_D", -1);
  }

  @Override
  public void set(int value) {
    // apply() writes to disk asynchronously, while get() sees the new value at once.
    prefs.edit().putInt("AEC_D", value).apply();
  }
}
