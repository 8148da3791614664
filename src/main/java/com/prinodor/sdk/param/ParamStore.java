/*
 * Persists the single integer parameter; loaders treat zero or less as absent.
 */
package com.prinodor.sdk.param;

public interface ParamStore {
    int get();

    void set(int value);
}
