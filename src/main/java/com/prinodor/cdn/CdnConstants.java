package com.prinodor.cdn;

import java.util.Collections;
import java.util.List;

final class CdnConstants {

    /**
     * The kinds a self refresh asks for: "dns_access" lists the dispatch (self) hosts.
     */
    static final List<String> DEFAULT_KINDS = Collections.singletonList("dns_access");

    private CdnConstants() {
    }
}
