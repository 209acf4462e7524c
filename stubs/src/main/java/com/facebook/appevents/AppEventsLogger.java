// Stand-in for the Facebook SDK: logs each app event with its parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String mPackageName;

    private AppEventsLogger(String packageName) {
        mPackageName = packageName;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", mPackageName + ": " + eventName + " " + parameters);
    }
}
