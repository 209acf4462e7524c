/*
 * Gathers channel settings before filtering: SPSDK.AddPaymentChannelsFromConfig passes on only the
 * selected, non-null ones, and none when enable is false.
 */
package com.sp.payment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment channels the game offers, handed to SPSDK.AddPaymentChannelsFromConfig.
 */
public class SPPaymentChannelManagerConfig {
	public Context context;
	public boolean enable;
	private final ArrayList<SPPaymentChannelConfig> mChannelConfigs = new ArrayList<SPPaymentChannelConfig>();

	public void AddChannelConfig(SPPaymentChannelConfig channelConfig) {
		mChannelConfigs.add(channelConfig);
	}

	public List<SPPaymentChannelConfig> getChannelConfigs() {
		return mChannelConfigs;
	}
}
