// Stand-in for the SDKBox plug-in host: logs each call; it has no screen of its own, so it
// consumes no activity result and no back press.
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SDKBox {
	private static final String TAG = "SDKBox";

	public static void init(Activity activity) {
		Log.d(TAG, "init");
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
		return false;
	}

	public static boolean onBackPressed() {
		Log.d(TAG, "onBackPressed");
		return false;
	}
}
