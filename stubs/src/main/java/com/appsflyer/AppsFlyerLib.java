// Stand-in for the AppsFlyer SDK's AppsFlyerLib: only the internal members that AppsFlyerLib$1 is
// written against. It must have no inner or anonymous class, since AppsFlyerLib$1 takes that name.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    static final String PREFERENCES = "appsflyer-data";
    static AppsFlyerConversionListener attributionListener = null;

    static void store(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // hands the merged conversion data to the listener as the app-open attribution
    static void access$8800(Map map) {
        if (attributionListener != null) {
            attributionListener.onAppOpenAttribution(map);
        }
    }
}
