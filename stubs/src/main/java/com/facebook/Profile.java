// Stand-in for the Facebook SDK: the current user's profile, fetched from the Graph path "me"; setting it tells
// every ProfileTracker.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class Profile {
    private static Profile sCurrentProfile = null;
    private final JSONObject mData;

    Profile(JSONObject data) {
        mData = data;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile = sCurrentProfile;
        sCurrentProfile = profile;
        // Trackers are called synchronously, even when the profile is unchanged. The Facebook SDK
        // notifies them through a broadcast, and only on a change.
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.sTrackers)) {
            tracker.onCurrentProfileChanged(oldProfile, profile);
        }
    }

    public static void fetchProfileForCurrentAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            setCurrentProfile(null);
            return;
        }
        new GraphRequest(accessToken, "me", new Bundle(), HttpMethod.GET, response -> {
            JSONObject me = response.getJSONObject();
            if (me.has("error")) {
                Log.w("Profile", "fetching the profile failed: " + me.optJSONObject("error"));
            } else {
                setCurrentProfile(new Profile(me));
            }
        }).executeAsync();
    }

    public String getId() {
        return mData.optString("id", null);
    }

    public String getFirstName() {
        return mData.optString("first_name", null);
    }

    public String getMiddleName() {
        return mData.optString("middle_name", null);
    }

    public String getLastName() {
        return mData.optString("last_name", null);
    }

    public String getName() {
        return mData.optString("name", null);
    }

    public Uri getLinkUri() {
        return mData.has("link") ? Uri.parse(mData.optString("link")) : null;
    }

    public Uri getProfilePictureUri(int width, int height) {
        JSONObject picture = mData.optJSONObject("picture");
        JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
        // Built from picture.data.url in the fetched data, or from an empty path when that is
        // missing. The Facebook SDK instead builds a Graph picture URL from the profile id.
        return Uri.parse(pictureData == null ? "" : pictureData.optString("url")).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
