/*
 * Sends each message to the Android log at debug level.
 */
package com.alretra.libcommon.log;

import android.util.Log;

public class CommonLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
