/*
 * Builds a SelfCdnStore backed by the private "yaya_cdn" preferences file. The host list is stored
 * under "self_hosts" as one comma-joined string and split back into a list on read.
 */
package com.prinodor.cdn.codec;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prinodor.cdn.SelfCdnStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the self hosts in the app's SharedPreferences as one comma-joined string, so they survive
 * a restart.
 */
public final class SelfCdnStoreFactory {

    private SelfCdnStoreFactory() {
    }

    public static SelfCdnStore create(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("yaya_cdn",
                Context.MODE_PRIVATE);
        return new SelfCdnStore() {
            @Override
            public List<String> getHosts() {
                String s = prefs.getString("self_hosts", null);
                // An unset or empty value gives null; otherwise a new ArrayList the caller may
                // change, e.g. "a,b" gives [a, b].
                return TextUtils.isEmpty(s) ? null : new ArrayList<String>(Arrays.asList(s.split(",")));
            }

            @Override
            public void saveHosts(List<String> hosts) {
                // Hosts must not contain commas, since getHosts splits on them; apply writes the
                // change in the background.
                prefs.edit().putString("self_hosts", TextUtils.join(",", hosts)).apply();
            }
        };
    }
}
