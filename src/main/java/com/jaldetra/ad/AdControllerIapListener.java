package com.jaldetra.ad;

/**
 * Marks the in-app purchase side that an interstitial controller with IAP support is given.
 */
public interface AdControllerIapListener {
}
