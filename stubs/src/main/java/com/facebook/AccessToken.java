// Stand-in for the Facebook SDK: the logged-in user's token; setting it tells every AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrentAccessToken = null;
    private final String mUserId;
    private final Set<String> mPermissions;

    public AccessToken(String userId, Collection<String> permissions) {
        mUserId = userId;
        mPermissions = permissions == null ? Collections.<String>emptySet() : new HashSet<String>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = sCurrentAccessToken;
        sCurrentAccessToken = accessToken;
        // Trackers are called here at once, even for an unchanged token. The Facebook SDK notifies
        // them through a broadcast, and only on a change.
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.sTrackers)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, accessToken);
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
