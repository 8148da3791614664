package com.prinodor.cdn;

import java.util.List;

/**
 * The saved self (dispatch) hosts, tried before the defaults.
 */
public interface SelfCdnStore {

    /**
     * A new list the caller may change, or null when nothing is saved.
     */
    List<String> getHosts();

    void saveHosts(List<String> hosts);
}
