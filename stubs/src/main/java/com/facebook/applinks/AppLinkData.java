// Stand-in for the Facebook SDK: the deferred app link is read from the Graph data under "deferred_app_link"
// ({"target_url": ...}); without one the handler gets null.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import org.json.JSONObject;

public class AppLinkData {
    private final Uri mTargetUri;

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "deferred_app_link", new Bundle(), HttpMethod.GET, response -> {
            JSONObject link = response.getJSONObject();
            completionHandler.onDeferredAppLinkDataFetched(link.has("target_url") ? new AppLinkData(Uri.parse(link.optString("target_url"))) : null);
        }).executeAsync();
    }
}
