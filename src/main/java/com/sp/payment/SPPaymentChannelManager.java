/*
 * Keeps one shared list of payment channel settings, which SPSDK.AddPaymentChannelsFromConfig
 * fills with the selected channels in the order they were added.
 */
package com.sp.payment;

import com.jaldetra.ad.AdControllerIapListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the payment channels the game was configured with.
 */
public class SPPaymentChannelManager implements AdControllerIapListener {
	private static final SPPaymentChannelManager sInstance = new SPPaymentChannelManager();
	private final ArrayList<SPPaymentChannelConfig> mChannelConfigs = new ArrayList<SPPaymentChannelConfig>();

	public static SPPaymentChannelManager getInstance() {
		return sInstance;
	}

	public void AddChannelConfig(SPPaymentChannelConfig channelConfig) {
		mChannelConfigs.add(channelConfig);
	}

	/**
	 * Returns the live list, so callers see later additions.
	 */
	public List<SPPaymentChannelConfig> getChannelConfigs() {
		return mChannelConfigs;
	}
}
