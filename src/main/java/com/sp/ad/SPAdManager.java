package com.sp.ad;

import com.sp.spsdk.SPSDK;

public class SPAdManager {
	// An ad may be shown at once only while the game is in the foreground.
	public static boolean CanShowAdImmediately() {
		return SPSDK.IsResumed();
	}
}
