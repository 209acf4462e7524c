/*
 * Receives the outcome of a conversion-data request and keeps a shared attribution map up to date.
 * On success, incoming entries are merged into that map, with duplicate keys overwritten. The
 * merged map is then stored as JSON under "deeplinkAttribution" and passed to
 * AppsFlyerLib.access$8800. On failure, the map is stored and the failure is reported only when
 * AppsFlyerLib.attributionListener is set. The context is held weakly, so storing is skipped once
 * it has been collected.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
implements s.b {
    private AppsFlyerLib appsFlyerLib;
    private Map attributionMap;
    private WeakReference contextReference;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionMap = map;
        this.contextReference = weakReference;
    }

    // Persists the attribution data as JSON while the context is still alive
    private void sendDeepLinkAttribution(Map<String, String> map) {
        // get() is called twice, and the context can be collected between the two calls.
        if (this.contextReference.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.store((Context)this.contextReference.get(), "deeplinkAttribution", json);
        }
    }

    @Override
    public final void onConversionDataFail(String reason) {
        // With no listener registered, nothing happens at all, including the store step.
        if (AppsFlyerLib.attributionListener != null) {
            this.sendDeepLinkAttribution(this.attributionMap);
            AppsFlyerLib.attributionListener.onAttributionFailure(reason);
        }
    }

    @Override
    public final void onConversionDataSuccess(Map<String, String> map) {
        // This mutates the map passed to the constructor, so every holder of that map sees the
        // merged entries.
        for (String key : map.keySet()) {
            this.attributionMap.put(key, map.get(key));
        }
        this.sendDeepLinkAttribution(this.attributionMap);
        AppsFlyerLib.access$8800(this.attributionMap);
    }
}
