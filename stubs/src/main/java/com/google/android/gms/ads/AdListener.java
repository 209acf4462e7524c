// Stand-in for Google Mobile Ads: the events an ad reports to its listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
