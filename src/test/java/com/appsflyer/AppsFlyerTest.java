/*
 * Tests the AppsFlyerLib$1 callback, built from an AppsFlyerLib, starting attribution data and a
 * weak reference to the application context. On success the new conversion data must overwrite
 * matching keys of the starting map, the merged map must be stored as JSON in the AppsFlyerLib
 * preferences under deeplinkAttribution, and it must reach AppsFlyerLib.attributionListener. On
 * failure, data is stored only when a listener is set.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
    /**
     * Records each map or error message the listener receives, in arrival order; maps are copied
     * as they arrive.
     */
    private final List<Object> heard = new ArrayList<Object>();
    private Context context;
    private AppsFlyerLib$1 callback;

    @Before
    public void conversionRequested() {
        context = RuntimeEnvironment.getApplication();
        Map<String, String> attribution = new HashMap<String, String>(Map.of("media_source", "facebook", "campaign", "spring"));
        callback = new AppsFlyerLib$1(new AppsFlyerLib(), attribution, new WeakReference<Context>(context));
    }

    /**
     * The listener is a static field, so it is cleared to keep it out of other tests.
     */
    @After
    public void removeListener() {
        AppsFlyerLib.attributionListener = null;
    }

    private void listen() {
        AppsFlyerLib.attributionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                heard.add(new HashMap<String, String>(attributionData));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                heard.add(errorMessage);
            }
        };
    }

    private String stored() {
        SharedPreferences preferences = context.getSharedPreferences(AppsFlyerLib.PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString("deeplinkAttribution", null);
    }

    @Test
    public void successMergesStoresAndReachesTheListener() throws Exception {
        listen();
        // Example: the starting campaign spring becomes summer and af_status is added, so the
        // merged map has three keys.
        callback.onConversionDataSuccess(Map.of("campaign", "summer", "af_status", "Non-organic"));
        Map<String, String> merged = Map.of("media_source", "facebook", "campaign", "summer", "af_status", "Non-organic");
        assertEquals(List.of(merged), heard);
        JSONObject json = new JSONObject(stored());
        assertEquals(3, json.length());
        assertEquals("summer", json.getString("campaign"));
    }

    @Test
    public void failureWithAListenerStoresAndReports() throws Exception {
        listen();
        // The starting data is stored unchanged, so campaign is still spring, and the message goes
        // to the listener as it was.
        callback.onConversionDataFail("timeout");
        assertEquals(List.of("timeout"), heard);
        assertEquals("spring", new JSONObject(stored()).getString("campaign"));
    }

    @Test
    public void failureWithoutAListenerDoesNothing() {
        // With no listener, nothing may be stored, so the preference stays null.
        callback.onConversionDataFail("timeout");
        assertNull(stored());
    }
}
