/*
 * Immutable pairing of a banner controller with the priority that AdMobBannerViewManager sorts and
 * selects by.
 */
package com.sp.ad;

import com.jaldetra.ad.AdmobBannerViewController;

class AdmobBannerViewItem {
	private final AdmobBannerViewController m_controller;
	private final int m_priority;
	
	public AdmobBannerViewItem(AdmobBannerViewController controller, int priority)
	{
		m_controller = controller;
		m_priority = priority;
	}

	public AdmobBannerViewController getController()
	{
		return m_controller;
	}
	
	public int getPriority()
	{
		return m_priority;
	}
}
