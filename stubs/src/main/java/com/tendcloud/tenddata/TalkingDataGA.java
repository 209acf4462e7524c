// Stand-in for the TalkingData game analytics SDK: logs its start.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
	public static int sPlatformType = 0;

	public static void init(Context context, String appId, String channelId) {
		Log.d("TalkingDataGA", "init(platform " + sPlatformType + ", channel " + channelId + ")");
	}
}
