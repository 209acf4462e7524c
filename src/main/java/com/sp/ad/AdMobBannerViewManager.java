/*
 * Chooses which of several AdMob banner controllers to display, preferring the highest priority
 * whose ad is cached. Items are kept in descending priority order. The orientation flags from the
 * last showBanner call are remembered so a later cache success can display the banner without
 * another request; hideBanner clears them. Each selection also asks failed controllers to reload.
 */
package com.sp.ad;

import android.util.Log;

import com.jaldetra.ad.AdmobBannerViewController;

import java.util.ArrayList;

public class AdMobBannerViewManager {
	private static final String TAG = "adchannel_admob";

	/**
	 * Sorted by descending priority; equal priorities keep insertion order.
	 */
	private ArrayList<AdmobBannerViewItem> m_data;
	private boolean m_landscapeSupported;
	private boolean m_portraitSupported;
	/**
	 * The controller currently asked to display, or null when none is shown.
	 */
	private AdmobBannerViewController m_currentController;
	
	public AdMobBannerViewManager()
	{
		m_data = new ArrayList<AdmobBannerViewItem>();
		m_landscapeSupported = false;
		m_portraitSupported = false;
	}

	public void insertItem(AdmobBannerViewController controller, int priority)
	{
        AdmobBannerViewItem item = new AdmobBannerViewItem(controller, priority);
        
        // keep the list sorted by descending priority
        int index = 0;
        // Stops at the first strictly lower priority. Example: priorities 5, 3, 1 and a new 3 give
        // index 2, so the list becomes 5, 3, 3, 1 with the new item after the older 3.
        while (index < m_data.size()) {
        	if (m_data.get(index).getPriority() < item.getPriority()) {
        		break;
        	} else {
        		index += 1;
        	}
        }

    	m_data.add(index, item);
	}
	
	public void showBanner(boolean landscapeSupported, boolean portraitSupported)
	{
		setOrientationSettings(landscapeSupported, portraitSupported);
		
		AdmobBannerViewController controller = getBestController();
		// A different best controller replaces the shown one, so the old banner is hidden first.
		if (m_currentController != controller && m_currentController != null) {
			m_currentController.hideBannerAd();
		}
		m_currentController = controller;

		if (m_currentController == null) {
			Log.d(TAG, "[banner_show] the banner ad has not been loaded.");
		} else {
			m_currentController.showBannerAd(landscapeSupported, portraitSupported);
		}
	}

	public void onOrientationChanged()
	{
		AdmobBannerViewController controller = getBestController();
		if (m_currentController != controller) {
			if (m_currentController != null) {
				m_currentController.hideBannerAd();
			}
			m_currentController = controller;
		}
		
		if (m_currentController == null) {
			Log.d(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
		} else {
			m_currentController.onOrientationChanged();
		}
	}
	
	public void hideBanner()
	{
		// Flags are cleared even when nothing is shown, so later cache successes will not display
		// a banner.
		unsetOrientationSettings();

		if (m_currentController == null) {
			Log.d(TAG, "[banner_hide], the banner ad has not been loaded.");
		} else {
			m_currentController.hideBannerAd();
			m_currentController = null;
		}
	}
	
	public boolean getLandscapeSupported()
	{
		return m_landscapeSupported;
	}
	
	public boolean getPortraitSupported()
	{
		return m_portraitSupported;
	}

	public void onCacheSucceeded(String admobUnitId)
	{
		AdmobBannerViewController controller = getBestController();

		if (m_currentController != controller) {
			if (m_currentController != null) {
				m_currentController.hideBannerAd();
			}

			m_currentController = controller;
		}

		if (m_currentController == null) {
			Log.d(TAG, "the current controller should not be null");
		} else if (m_landscapeSupported || m_portraitSupported) {
			m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
		}
	}

	public void onCacheFailed(String admobUnitId)
	{
		String currentAdmobUnitId = "";
		if (m_currentController != null) {
			currentAdmobUnitId = m_currentController.getAdmobUnitId();
		}

		// Only a failure of the unit currently shown matters; showBanner then picks the best
		// remaining cached controller using the stored flags.
		if (currentAdmobUnitId.equals(admobUnitId)) {
			showBanner(m_landscapeSupported, m_portraitSupported);
		}
	}

	// picks the highest-priority cached controller and reloads the failed ones
	private AdmobBannerViewController getBestController()
    {
		AdmobBannerViewController ret = null;

		// The scan continues after a choice so that failed controllers anywhere in the list,
		// including those below the chosen one, are told to reload.
		for (int i = 0; i < m_data.size(); i++) {
			AdmobBannerViewController controller = m_data.get(i).getController();
			if (controller.cacheSucceeded() && ret == null) {
				ret = controller;
				Log.d(TAG, "admob banner unit [" + controller.getAdmobUnitId() + "] with priority (" 
								+ m_data.get(i).getPriority() + ") is chosen");
			} else if (controller.cacheFailed()) {
				controller.loadBannerAd();
			}
		}

		return ret;
    }

	private void setOrientationSettings(boolean landscapeSupported, boolean portraitSupported)
	{
		m_landscapeSupported = landscapeSupported;
		m_portraitSupported = portraitSupported;
	}

	private void unsetOrientationSettings()
	{
		m_landscapeSupported = false;
		m_portraitSupported = false;
	}
}
