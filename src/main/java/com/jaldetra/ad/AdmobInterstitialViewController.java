/*
 * Wraps one AdMob interstitial for a single unit id and moves it through INITIAL, LOADING, READY
 * and back to INITIAL. A load starts only from INITIAL, and a load result counts only while
 * LOADING. On success the load time is reported and the manager is told. If the manager holds a
 * pending show-when-ready request, that request is consumed, and the ad is either shown
 * immediately or the failure is reported. Closing the ad or a failed load returns the state to
 * INITIAL so loading can happen again. Every event is also forwarded through
 * InterstitialAdListener.
 */
package com.jaldetra.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sp.ad.AdMobInterstitialViewManager;
import com.sp.ad.SPAdManager;

/**
 * This class is the wrapper class of a single admob intersitial view
 */

public class AdmobInterstitialViewController extends AdListener {
	private static String TAG						= "adchannel_admob";
	private static String TAG_IAP_AD				= "Iap-Ad";
	
	private AdControllerListener mListener			= null;
	private AdControllerIapListener mIapListener	= null;
	private InterstitialAd mInterstitial			= null;
	private AD_STATE mAdState						= AD_STATE.AD_STATE_INITIAL;
	/**
	 * Stores the caller's flag from a show call and hands it back to onAdFinished. It is reset to
	 * 0 when the ad closes.
	 */
	private int	mFlag								= 0;
	private String mUnitId							= null;
	/**
	 * Set when a load starts, and subtracted from the current time in onAdLoaded to give the load
	 * duration in milliseconds.
	 */
	private long mStartLoadTimestamp				= 0;
	private AdMobInterstitialViewManager mAdMobInterstitialViewManager	= null;
	
	private enum AD_STATE {
		AD_STATE_INITIAL,
		AD_STATE_LOADING,
		AD_STATE_READY,
	}
	
	public AdmobInterstitialViewController(Context context, String unitId, AdControllerListener listener, AdControllerIapListener iapListener, AdMobInterstitialViewManager adMobInterstitialViewManager) {
		this.mUnitId						= unitId;
		this.mListener						= listener;
		this.mIapListener					= iapListener;
		this.mInterstitial					= new InterstitialAd(context);
		this.mInterstitial.setAdListener(this);
		this.mInterstitial.setAdUnitId(unitId);
		this.mAdMobInterstitialViewManager	= adMobInterstitialViewManager;
	}
	
	/**
	 * This constructor leaves mIapListener null.
	 */
	public AdmobInterstitialViewController(Context context, String unitId, AdControllerListener listener, AdMobInterstitialViewManager adMobInterstitialViewManager) {
		this.mUnitId						= unitId;
		this.mListener						= listener;
		this.mInterstitial					= new InterstitialAd(context);
		this.mInterstitial.setAdListener(this);
		this.mInterstitial.setAdUnitId(unitId);
		this.mAdMobInterstitialViewManager	= adMobInterstitialViewManager;
	}
	
	public String getAdmobUnitId() {
		return this.mUnitId;
	}
	
	public boolean isLoaded() {
		// All three conditions must hold. If the SDK reports the ad as loaded but the state has
		// been reset to INITIAL, the result is false.
		boolean isLoaded = (null != this.mInterstitial) && this.mInterstitial.isLoaded() && (AD_STATE.AD_STATE_READY == this.mAdState);
		return isLoaded;
	}
	
	/**
	 * Returns true only when a request was actually sent. Calls made while LOADING or READY return
	 * false and send nothing.
	 */
	public boolean loadAd() {
		boolean succeeded				= false;
		
		try {
			if(AD_STATE.AD_STATE_INITIAL == this.mAdState) {
				Log.i(TAG, "Do load Ad.");
				
				this.mAdState				= AD_STATE.AD_STATE_LOADING;
				
				mStartLoadTimestamp = System.currentTimeMillis();
				
				AdRequest adRequest			= new AdRequest.Builder()
												.addTestDevice("3DA9FBBA460E054539F2036001987543")
												.addTestDevice("3711D09A24C4D204EC38C54235D48B71")
												.build();
				this.mInterstitial.loadAd(adRequest);
				// The native side hears of the attempt only after loadAd returns without throwing.
				InterstitialAdListener.onTryLoadAd(this.mUnitId);
				succeeded					= true;
			}
		}
		catch(Exception e) {
			Log.i(TAG, "Exception occurred when loading Ad!");
		}
		
		return succeeded;
	}
	
	/**
	 * The show is reported as succeeded to the native side, together with the manager's loaded
	 * unit ids, before show() is called.
	 */
	public void showAd(int iFlag, String adFlag) {
		mFlag						= iFlag;
		Log.d(TAG, "showAd(admobUnitId: " + this.mUnitId + ", flag: " + iFlag + ", adFlag: " + adFlag + ") is called.");
		
		int[] unitIdsLoaded			= this.mAdMobInterstitialViewManager.getUnitIdsLoaded();
		InterstitialAdListener.onShowAdSucceeded(adFlag, this.mUnitId, unitIdsLoaded);
		{
			this.mInterstitial.show();
		}
	}
	
	/**
	 * Performs the same steps as showAd. The other show-when-ready path is the pending request
	 * handled in onAdLoaded.
	 */
	public void showAdWhenReady(int iFlag, String adFlag) {
		mFlag						= iFlag;
		Log.d(TAG, "showAdWhenReady(admobUnitId: " + this.mUnitId + ", flag: " + iFlag + ", adFlag: " + adFlag + ") is called.");
		{
			int[] unitIdsLoaded		= this.mAdMobInterstitialViewManager.getUnitIdsLoaded();
			InterstitialAdListener.onShowAdSucceeded(adFlag, this.mUnitId, unitIdsLoaded);
			this.mInterstitial.show();
		}
	}
	
	/**
	 * Called when the interstitial ad is closed
	 */
	@Override
	public void onAdClosed() {
		Log.d(TAG, "onAdClosed with admobUnitID (" + this.mUnitId + ") is called.");
		
		// Result code 0 is sent with the flag before the flag is cleared, so the listener gets the
		// value from the show call.
		this.mListener.onAdFinished(0, this.mFlag);
		
		this.mFlag									= 0;
		this.mAdState								= AD_STATE.AD_STATE_INITIAL;
		// The manager is told only after the state is back to INITIAL, so a loadAd call it makes
		// can send a new request.
		this.mAdMobInterstitialViewManager.onAdDisplayed(this.mUnitId);
		
		InterstitialAdListener.onDismissScreen();
	}
	
	/**
	 * Called when the interstitial ad is opened
	 */
	@Override
	public void onAdOpened() {
		InterstitialAdListener.onPresentScreen();
	}
	
	/**
	 * Called when Ad is not available
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The code is mapped to a name that is reported to the native side and logged. For
		// example, code 3 gives ERROR_CODE_NO_FILL.
		String[] errorDesc = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
		InterstitialAdListener.onLoadAdFailed(this.mUnitId, errorDesc[errorCode]);
		
		Log.e(TAG, "onAdFailedToLoad(" + errorDesc[errorCode] + ") with admobUnitID (" + this.mUnitId + ") is called.");
		// Returning to INITIAL lets the next loadAd send a new request.
		this.mAdState = AD_STATE.AD_STATE_INITIAL;
		this.mAdMobInterstitialViewManager.onCacheFailed(this.mUnitId);
	}
	
	/**
	 * Called when ad has been received
	 */
	@Override
    public void onAdLoaded() {
		try {
			// A load callback that arrives in any state other than LOADING is ignored.
			if(AD_STATE.AD_STATE_LOADING == this.mAdState) {
				this.mAdState						= AD_STATE.AD_STATE_READY;
				Log.i(TAG, "onAdLoaded with the admobUnitId(" + this.mUnitId + ") is called.");
				
				long time 	= System.currentTimeMillis();
				// For example, a load started at 1000 ms and finished at 1750 ms reports 750.
				int duration = (int)(time - mStartLoadTimestamp);
				InterstitialAdListener.onLoadAdSucceeded(this.mUnitId, duration);
				
				this.mAdMobInterstitialViewManager.onCacheSucceeded(this.mUnitId);
				
				if(this.mAdMobInterstitialViewManager.getHasAdShownWhenReady()) {
					// The stored flag is read and then cleared, and the pending request is unset
					// before deciding. A request is therefore consumed exactly once, whether or
					// not the ad is shown.
					String adFlag			= this.mAdMobInterstitialViewManager.getAdFlag();
					this.mAdMobInterstitialViewManager.setAdFlag("");
					this.mAdMobInterstitialViewManager.unsetHasAdShownWhenReady();
					if(SPAdManager.CanShowAdImmediately()) {
						Log.d(TAG, "Ad (admobUnitID: " + this.mUnitId + ") is shown when it's ready.");
						InterstitialAdListener.onShowAdSucceeded(adFlag, this.mUnitId, this.mAdMobInterstitialViewManager.getUnitIdsLoaded());
						this.mInterstitial.show();
					}
					else {
						// The refusal is reported with result code 2 and the current flag. The
						// state stays READY, so the loaded ad is kept.
						InterstitialAdListener.onShowAdFailed(adFlag);
						this.mListener.onAdFinished(2, this.mFlag);
					}
				}
			}
		}
		catch(Exception e) {
			Log.i(TAG, "Exception occurred when ad loaded...");
		}
    }
}
