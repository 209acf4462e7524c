// Stand-in for the IronSource ad mediation SDK: logs the lifecycle calls it is given.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
	private static final String TAG = "IronSource";

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}
}
