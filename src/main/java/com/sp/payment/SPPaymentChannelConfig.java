package com.sp.payment;

/**
 * Settings of one payment channel. The public field names are the keys of the JSON that the game
 * builds the config from.
 */
public class SPPaymentChannelConfig {
	public boolean selected;
	public String device_id;
	public String verify_url;
	public String verify_key;
}
