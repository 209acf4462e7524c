package com.sp.ad;

/**
 * An ad network as the native game sees it. Results go back to the game through DidAdFinished.
 */
public abstract class SPSDKAdChannel {
	public static final String ZEN_SD_AD_CHANNEL_ADMOB = "AdMob";

	public abstract String GetChannelName();

	public abstract boolean IsAdReady();

	public abstract boolean IsCrossPromoteSupported();

	public abstract void ShowAd(int iFlag, String adFlag);

	public abstract void ShowAdWhenReady(int iFlag, String adFlag);

	public abstract void ShowCrossPromoteAd(int iFlag);

	public abstract void LoadAd();

	public abstract void ShowBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported);

	public abstract void HideBannerAd();

	public abstract void OnDeviceOrientationChange();

	public native void DidAdFinished(String channel, int result, int flag);
}
