package com.jaldetra.ad;

/**
 * Told when an ad is done with: result 0 closed, 1 nothing to show, 2 not shown now.
 */
public interface AdControllerListener {
	void onAdFinished(int iResult, int iFlag);
}
