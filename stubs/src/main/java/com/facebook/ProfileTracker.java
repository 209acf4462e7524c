// Stand-in for the Facebook SDK: told of every change of the current profile until it stops tracking.
package com.facebook;

import java.util.ArrayList;

public abstract class ProfileTracker {
    static final ArrayList<ProfileTracker> sTrackers = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        sTrackers.remove(this);
    }
}
