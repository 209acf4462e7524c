package com.sp.spsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sp.payment.SPPaymentChannelConfig;
import com.sp.payment.SPPaymentChannelManager;
import com.sp.payment.SPPaymentChannelManagerConfig;

/**
 * Entry point of the SP SDK: holds the game's listener, follows its lifecycle (so
 * that the ad manager knows whether the game is in the foreground) and runs tasks on the game's
 * threads.
 */
public class SPSDK {
	private static final String TAG = "SPSDK";
	private static SPGameListener sListener = null;
	private static boolean sResumed = false;

	public static void Initialize(Context context, Activity activity, SPGameListener listener) {
		sListener = listener;
		Log.d(TAG, "Initialize(" + activity + ")");
	}

	// Only the selected channels of an enabled config reach the payment channel manager.
	public static void AddPaymentChannelsFromConfig(SPPaymentChannelManagerConfig config) {
		if (config.enable) {
			for (SPPaymentChannelConfig channelConfig : config.getChannelConfigs()) {
				if (channelConfig != null && channelConfig.selected) {
					SPPaymentChannelManager.getInstance().AddChannelConfig(channelConfig);
				}
			}
		}
	}

	public static boolean IsResumed() {
		return sResumed;
	}

	public static void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart() {
		Log.d(TAG, "onStart");
	}

	public static void onResume() {
		sResumed = true;
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		sResumed = false;
		Log.d(TAG, "onPause");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent(" + intent + ")");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
	}

	public static void onDestory() {
		Log.d(TAG, "onDestory");
	}

	// The SDK has no screen of its own to close, so the game handles the back press.
	public static boolean onBackPressed() {
		return false;
	}

	public static void AsyncRun(Runnable r) {
		sListener.runOnJavaThread(r);
	}

	public static void AsyncRunOnGLThread(Runnable r) {
		sListener.runOnGLThread(r);
	}
}
