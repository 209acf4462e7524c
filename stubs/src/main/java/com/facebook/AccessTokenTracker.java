// Stand-in for the Facebook SDK: told of every change of the current access token until it stops tracking.
package com.facebook;

import java.util.ArrayList;

public abstract class AccessTokenTracker {
    static final ArrayList<AccessTokenTracker> sTrackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        sTrackers.remove(this);
    }
}
