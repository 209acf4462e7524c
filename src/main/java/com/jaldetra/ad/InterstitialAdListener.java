/*
 * Bridges interstitial ad events from Java to native code. Each public method logs the event and
 * forwards its arguments to the matching native method. The native methods are static and bound at
 * run time, so calling any method here before they are linked throws UnsatisfiedLinkError.
 */
package com.jaldetra.ad;

import android.util.Log;

import java.util.Arrays;

public class InterstitialAdListener {
	private static String TAG	= "InterstitialAdListener";
	
	public static void onShowAdSucceeded(String adFlag, String admobUnitId, int[] unitIdsLoaded)
	{
		Log.d(TAG, "onShowAdSucceeded(" + adFlag + ", " + admobUnitId + ", " + Arrays.toString(unitIdsLoaded) + ") is called");
		// The array must not be null, because its length is read here and passed on separately as
		// the count.
		InterstitialAdListener.nativeShowAdSucceeded(adFlag, admobUnitId, unitIdsLoaded, unitIdsLoaded.length);
	}
	
	public static void onShowAdFailed(String adFlag)
	{
		Log.d(TAG, "onShowAdFailed(" + adFlag + ") is called");
		InterstitialAdListener.nativeShowAdFailed(adFlag);
	}
	
	public static void onTryLoadAd(String admobUnitId)
	{
		Log.d(TAG, "onTryLoadAd(" + admobUnitId + ") is called");
		InterstitialAdListener.nativeTryLoadAd(admobUnitId);
	}
	
	public static void onLoadAdSucceeded(String admobUnitId, int loadTime)
	{
		Log.d(TAG, "onLoadAdSucceeded(" + admobUnitId + ", " + loadTime + ") is called");
		InterstitialAdListener.nativeLoadAdSucceeded(admobUnitId, loadTime);
	}
	
	public static void onLoadAdFailed(String admobUnitId, String reason)
	{
		Log.d(TAG, "onLoadAdFailed(" + admobUnitId + ", " + reason + ") is called");
		InterstitialAdListener.nativeLoadAdFailed(admobUnitId, reason);
	}
	
	public static void onPresentScreen()
	{
		Log.d(TAG, "onPresentScreen");
		InterstitialAdListener.nativePresentScreen();
	}
	
	public static void onDismissScreen()
	{
		Log.d(TAG, "onDismissScreen");
		InterstitialAdListener.nativeDismissScreen();
	}
	
	/**
	 * Each of these is called only from the logging wrapper above it.
	 */
	private static native void nativeShowAdSucceeded(String adFlag, String admobUnitId, int[] unitIdsLoaded, int unitIdsLoadedCount);
	private static native void nativeShowAdFailed(String adFlag);
	private static native void nativeTryLoadAd(String admobUnitId);
	private static native void nativeLoadAdSucceeded(String admobUnitId, int loadTime);
	private static native void nativeLoadAdFailed(String admobUnitId, String reason);
	private static native void nativePresentScreen();
	private static native void nativeDismissScreen();
}
