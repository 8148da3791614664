package com.prinodor.cdn;

import okhttp3.Callback;

/**
 * An OkHttp callback for a request sent through a host list. onFailure fires for each failed host,
 * onAllHostsFailure once the list is used up.
 */
public interface CdnCallback extends Callback {

    void onAllHostsFailure();
}
