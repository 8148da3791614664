package com.prinodor.cdn.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A host lookup answer: cdn is a list of kind-to-host maps, set on success only.
 */
public class CdnResponse extends BaseResponse {

    public List<Map<String, String>> cdn;

    /**
     * Kind to its hosts in answer order; empty when cdn is unset.
     */
    public Map<String, List<String>> getHosts() {
        Map<String, List<String>> hosts = new HashMap<String, List<String>>();
        if (cdn != null) {
            for (Map<String, String> kv : cdn) {
                for (Map.Entry<String, String> e : kv.entrySet()) {
                    List<String> list = hosts.get(e.getKey());
                    if (list == null) {
                        list = new ArrayList<String>();
                        hosts.put(e.getKey(), list);
                    }
                    list.add(e.getValue());
                }
            }
        }
        return hosts;
    }
}
