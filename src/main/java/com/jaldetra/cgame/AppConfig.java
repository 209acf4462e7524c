package com.jaldetra.cgame;

/**
 * Build settings of the game. PREFER_IAP names the payment channel: "GooglePlay" or "Amazon".
 */
public class AppConfig {
	public static class ParamConfig {
		public String PREFER_IAP = "GooglePlay";
	}

	public static final ParamConfig paramConfig = new ParamConfig();
	public static final int appnameRes = R.string.app_name;
}
