// Stand-in for Google Mobile Ads: a filled interstitial shows as a plain full-screen dark panel
// with the word Ad; closing it (back) reports onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class InterstitialAd {
	private final Context mContext;
	private AdListener mAdListener;
	private String mAdUnitId;
	private boolean mLoaded = false;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		adRequest.load(mAdUnitId, mAdListener, () -> mLoaded = true);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	// An ad is shown once; it needs a new load to show again.
	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		TextView placeholder = AdView.newPlaceholder(mContext, Color.rgb(0x30, 0x30, 0x30));
		placeholder.setTextSize(48);
		Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(d -> mAdListener.onAdClosed());
		dialog.show();
		mAdListener.onAdOpened();
	}
}
