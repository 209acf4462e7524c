/*
 * Amazon payment channel settings, with only the base class fields.
 */
package com.sp.payment;

public class SPPaymentChannelConfigAmazon extends SPPaymentChannelConfig {
}
