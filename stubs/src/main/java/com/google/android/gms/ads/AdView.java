// Stand-in for Google Mobile Ads: a banner whose filled ad is a plain blue bar with the word Ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener mAdListener;
	private AdSize mAdSize = AdSize.SMART_BANNER;
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		adRequest.load(mAdUnitId, mAdListener, () -> {
			removeAllViews();
			TextView placeholder = newPlaceholder(getContext(), Color.rgb(0x1e, 0x5a, 0xa8));
			float density = getResources().getDisplayMetrics().density;
			addView(placeholder, new LayoutParams(mAdSize.mWidth < 0 ? LayoutParams.MATCH_PARENT
					: (int) (mAdSize.mWidth * density), (int) (mAdSize.mHeight * density)));
		});
	}

	// A banner of full width spans whatever width it is given.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(mAdSize.mWidth < 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
				: widthMeasureSpec, heightMeasureSpec);
	}

	// white "Ad" on a solid colour that tells a banner from an interstitial
	static TextView newPlaceholder(Context context, int color) {
		TextView placeholder = new TextView(context);
		placeholder.setText("Ad");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(color);
		placeholder.setGravity(Gravity.CENTER);
		return placeholder;
	}
}
