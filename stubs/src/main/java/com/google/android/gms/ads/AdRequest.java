// Stand-in for Google Mobile Ads: a request to fill an ad. The stand-in service fills every request
// for a unit id of the ad unit form and refuses any other as an invalid request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	// The answer is posted to the main thread, as the ad service answers.
	void load(String adUnitId, AdListener listener, Runnable onFilled) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
				onFilled.run();
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public static class Builder {
		// Test devices matter only to the real service.
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
