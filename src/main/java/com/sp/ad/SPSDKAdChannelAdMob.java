/*
 * Implements the AdMob ad channel by delegating interstitials to an AdMobInterstitialViewManager
 * and banners to an AdMobBannerViewManager. Controllers are added with priorities, and the
 * managers hand back the controller to use. Interstitial show calls run through SPSDK.AsyncRun,
 * while finish results are posted to the GL thread and reported through DidAdFinished under the
 * AdMob channel name.
 */
package com.sp.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jaldetra.ad.AdControllerListener;
import com.jaldetra.ad.AdmobBannerViewController;
import com.jaldetra.ad.AdmobInterstitialViewController;
import com.jaldetra.ad.InterstitialAdListener;
import com.sp.payment.SPPaymentChannelManager;
import com.sp.spsdk.SPSDK;

public class SPSDKAdChannelAdMob extends SPSDKAdChannel implements AdControllerListener {
	private final String TAG = "adchannel_admob";
	private AdMobInterstitialViewManager m_admobInterstitialViewManager;
	private AdMobBannerViewManager m_admobBannerViewManager;
	
	public SPSDKAdChannelAdMob() {
		m_admobInterstitialViewManager = new AdMobInterstitialViewManager();
		m_admobBannerViewManager = new AdMobBannerViewManager();
		
        Log.d(TAG, "SPSDK AdMob Channel created (default)!");
	}

	/**
	 * Registers the given unit at priority 0 without in-app purchase support.
	 */
	public SPSDKAdChannelAdMob(final Context context, final String strAdMobUnitID) {
		m_admobInterstitialViewManager = new AdMobInterstitialViewManager();
		m_admobBannerViewManager = new AdMobBannerViewManager();

		Log.d(TAG, "SPSDK AdMob Channel created (admob id: " + strAdMobUnitID + ")!");

		insertAdController(context, strAdMobUnitID, 0, false);
	}
	
	public void insertAdController(final Context context, final String admobUnitId, int priority) {
		insertAdController(context, admobUnitId, priority, false);
	}

	public void insertAdController(final Context context, final String strAdMobUnitID, int priority, boolean bSupportIap) {
		Log.d(TAG, "the ad controller (admob id: " + strAdMobUnitID + ", priority: " + priority + ") is created.");

		AdmobInterstitialViewController controller = null;
		// With IAP support the controller also receives the payment channel manager singleton.
		if (bSupportIap) {
			controller = new AdmobInterstitialViewController(context, strAdMobUnitID, 
															 this, SPPaymentChannelManager.getInstance(), m_admobInterstitialViewManager);
		} else {
		    controller = new AdmobInterstitialViewController(context, strAdMobUnitID, this, m_admobInterstitialViewManager);
		}

		// The controller was built with a reference to the same manager it is inserted into here.
		m_admobInterstitialViewManager.insertItem(controller, priority);
	}

	public void insertBannerController(final Activity activity, final String admobUnitId, int priority) {
		Log.d(TAG, "admob banner unit [" + admobUnitId + "] with the priority " + priority + " is inserted.");
		AdmobBannerViewController controller = new AdmobBannerViewController(activity, 
																			 admobUnitId, 
																			 m_admobBannerViewManager);
		m_admobBannerViewManager.insertItem(controller, priority);
	}

	public void setInterstitialAdCacheStrategy(int admobCacheStrategy) {
		// The integer is an ordinal of ADMOB_CACHE_STRATEGY; a value outside the constant range
		// throws ArrayIndexOutOfBoundsException.
		AdMobInterstitialViewManager.ADMOB_CACHE_STRATEGY strategy = 
					AdMobInterstitialViewManager.ADMOB_CACHE_STRATEGY.values()[admobCacheStrategy];

		m_admobInterstitialViewManager.setStrategy(strategy);
	}
	
	// BELOW ARE THE FUNCTION IMPLEMENTATION	
	@Override
	public String GetChannelName() {
		return ZEN_SD_AD_CHANNEL_ADMOB;
	}
	
	@Override
	public boolean IsAdReady() {
		AdmobInterstitialViewController adController = 
				m_admobInterstitialViewManager.getController();
		// Ready only when the manager has a controller and that controller reports its ad as
		// loaded.
		return adController == null ? false : adController.isLoaded();
	}
	
	@Override
	public boolean IsCrossPromoteSupported() {
		return false;
	}
	
	@Override
	public void ShowAd(int iFlag, String adFlag) {
		Log.d(TAG, "ShowAD(" + iFlag + ") is called.");

		final AdmobInterstitialViewController adController = 
				m_admobInterstitialViewManager.getController();
		// With no controller the request fails at once: result 1 is reported on the GL thread and
		// the listener receives the flag.
		if (adController == null) {
			onAdFinished(1, iFlag);
			InterstitialAdListener.onShowAdFailed(adFlag);
		} else {
	        SPSDK.AsyncRun(new Runnable() {
				@Override
				public void run() {
					adController.showAd(iFlag, adFlag);
				}
	        });
		}
	}
	
	@Override
	public void ShowAdWhenReady(int iFlag, String adFlag) {
		Log.d(TAG, "ShowAdWhenReady(" + iFlag + ") is called.");

		final AdmobInterstitialViewController adController = 
				m_admobInterstitialViewManager.getController();

		if (adController == null) {
			// With no controller yet, the request and its flag are stored in the manager instead
			// of being dropped.
			m_admobInterstitialViewManager.setHasAdShownWhenReady();
			m_admobInterstitialViewManager.setAdFlag(adFlag);
		} else {
	        SPSDK.AsyncRun(new Runnable() {
				@Override
				public void run() {
					adController.showAdWhenReady(iFlag, adFlag);
				}
	        });
		}
	}
	
	@Override
	public void ShowCrossPromoteAd(final int iFlag) {
    	// Cross promotion is unsupported, so this only reports result 2 asynchronously on the GL
    	// thread.
    	SPSDK.AsyncRunOnGLThread(new Runnable() {
			@Override
			public void run() {
				SPSDKAdChannelAdMob.this.onAdFinished(2, iFlag);
			}
    	});
	}
	
	@Override
	public void LoadAd() {
		Log.d(TAG, "LoadAd is called.");

		// Loading is left entirely to the manager's cache logic.
		m_admobInterstitialViewManager.cache();
	}

	@Override
	public void onAdFinished(final int iResult, final int iFlag) {
	   	// Posted to the GL thread so DidAdFinished runs there, whichever thread reported the
	   	// result.
	   	SPSDK.AsyncRunOnGLThread(new Runnable() {
			@Override
			public void run() {
				DidAdFinished(ZEN_SD_AD_CHANNEL_ADMOB, iResult, iFlag);
			}
	   	});
	}

	@Override
	public void ShowBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
		m_admobBannerViewManager.showBanner(landscapeBannerAdSupported, portraitBannerAdSupported);
	}

	@Override
	public void HideBannerAd() {
		m_admobBannerViewManager.hideBanner();
	}

	@Override
	public void OnDeviceOrientationChange() {
		m_admobBannerViewManager.onOrientationChanged();
	}
}
