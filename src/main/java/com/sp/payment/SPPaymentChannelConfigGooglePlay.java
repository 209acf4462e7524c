/*
 * Google Play channel settings; adds a public key field.
 */
package com.sp.payment;

public class SPPaymentChannelConfigGooglePlay extends SPPaymentChannelConfig {
	public String google_public_key;
}
