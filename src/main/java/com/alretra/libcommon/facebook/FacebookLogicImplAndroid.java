/*
 * Bridges a native game library and the Facebook Android SDK: static Java methods run login,
 * logout, link sharing, app invites, event logging and deferred deep-link fetching, and `native`
 * methods hand results back to the library. The only shared state is the static
 * `FacebookSdkActivity`, which `share`, `invite` and `logEvent` go through, so `setActivity` must
 * have run before any of them. `logEvent` first turns a JSON object string into a typed `Bundle`
 * through `jsonStringToBundle` and `jsonToBundle`.
 */
package com.alretra.libcommon.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.alretra.libcommon.CommonLogicConstants;
import com.alretra.libcommon.CommonWrapper;
import com.alretra.libcommon.log.CommonLog;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogicImplAndroid {
    /**
     * Stays null until `setActivity` is called; `share`, `invite` and `logEvent` dereference it
     * without a check.
     */
    private static FacebookSdkActivity m_sdkActivity = null;

    static void setActivity(FacebookSdkActivity sdkActivity) {
        m_sdkActivity = sdkActivity;
    }

    private static void login() {
        // The read permissions come from `CommonLogicConstants`, and the login is started on the
        // activity held by `CommonWrapper`, not on `m_sdkActivity`.
        LoginManager.getInstance().logInWithReadPermissions(CommonWrapper.getInstance().getCommonActivity().getActivity(), Arrays.asList(CommonLogicConstants.getFbDefaultLoginPermissions()));
    }

    private static void logout() {
        LoginManager.getInstance().logOut();

        // Tells the native side right after the SDK logout call returns, without waiting for any
        // other callback.
        onLogout();
    }

    private static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    private static String getUserId() {
        // Needs a current token; with none this throws `NullPointerException`, so check
        // `isLoggedIn` first.
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    native static void onLogin(boolean success, String reason);

    private native static void onLogout();

    private static void share(String contentUrl, String contentTitle, String imageUrl, String contentDescription) {
        // Both URL strings are parsed into `Uri` values, and the built content is handed to the
        // SDK activity to display.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setContentTitle(contentTitle)
                .setImageUrl(Uri.parse(imageUrl))
                .setContentDescription(contentDescription)
                .build();

        m_sdkActivity.share(content);
    }

    private static void invite(String linkUrl, String imageUrl) {
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(linkUrl)
                .setPreviewImageUrl(imageUrl)
                .build();

        m_sdkActivity.invite(content);
    }

    native static void onShare(boolean success);

    native static void onInvite(boolean success);

    private static void logEvent(String eventName, String jsonStr) {
        Bundle params = jsonStringToBundle(jsonStr);
        // Malformed JSON yields a null bundle, so the event is dropped without being logged.
        if (params != null) {
            AppEventsLogger logger = AppEventsLogger.newLogger(m_sdkActivity.getActivity());
            logger.logEvent(eventName, params);
        }
    }

    private static Bundle jsonStringToBundle(String jsonString) {
        Bundle bundle = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bundle = jsonToBundle(jsonObject);

        } catch (JSONException ex) {
            // A parse failure is only logged here; the caller sees null.
            CommonLog.log(CommonLogicConstants.getTagFacebookLogic(), "jsonStringToBundle Fail: " + ex.getMessage());
        }

        return bundle;
    }

    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Double dou = jsonObject.optDouble(key);
            String str = jsonObject.optString(key);
            int num = jsonObject.optInt(key);
            // `optInt` falls back to 0 and the second call falls back to -1, so the two agree only
            // when the value converts to an int. For example, `{"level":"5"}` gives 5 and 5, so it
            // is stored as an int, while `{"name":"abc"}` gives 0 and -1, so it falls through to
            // the string branch.
            boolean isInt = (num == jsonObject.optInt(key, -1));

            // The int test runs first, so numeric strings end up as ints rather than strings.
            if (isInt) {
                //int
                bundle.putInt(key, num);
            } else if (str != null) {
                //string
                bundle.putString(key, str);
            } else if (!dou.isNaN()) {//double
                bundle.putDouble(key, dou);
            } else {
                CommonLog.log(CommonLogicConstants.getTagFacebookLogic(), "unable to transform json to bundle " + key);
            }
        }
        return bundle;
    }

    private static void fetchDeferredDeepLink() {
        AppLinkData.fetchDeferredAppLinkData(
                CommonWrapper.getInstance().getCommonActivity().getActivity(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // The empty string signals "no deferred link", so native code gets exactly
                        // one call per fetch either way.
                        String deepLink = "";
                        if (appLinkData != null) {
                            Uri uri = appLinkData.getTargetUri();
                            deepLink = uri.toString();
                        }

                        onDeferredDeepLink(deepLink);
                    }
                });
    }

    /**
     * Like the other `native` declarations here, its body lives in the loaded native library, not
     * in Java.
     */
    native static void onDeferredDeepLink(String deepLink);

    //  for facebookFriendsData
    native static void setAllFriendsDataGot();

    native static void insertFacebookFriendData(String facebook_userid, String name, String profileimg_url_big);

    //  for facebookUserData
    native static void setFacebookUserData(String userId, String firstName, String middleName, String lastName, String name, String link, String pictureUrl);
}
