package com.sp.ad;

import android.util.Log;

import com.jaldetra.ad.AdmobInterstitialViewController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps interstitial controllers ordered by descending priority, loads them as the cache strategy
 * says and remembers a show request made before any ad was loaded.
 */
public class AdMobInterstitialViewManager {
	private static final String TAG = "adchannel_admob";

	public enum ADMOB_CACHE_STRATEGY {
		// every unit loads at once
		ADMOB_CACHE_STRATEGY_ALL,
		// one unit at a time by priority, the next only after the previous failed
		ADMOB_CACHE_STRATEGY_PRIORITY,
	}

	private final ArrayList<Map.Entry<AdmobInterstitialViewController, Integer>> m_data =
			new ArrayList<Map.Entry<AdmobInterstitialViewController, Integer>>();
	private ADMOB_CACHE_STRATEGY m_strategy = ADMOB_CACHE_STRATEGY.ADMOB_CACHE_STRATEGY_ALL;
	private boolean m_hasAdShownWhenReady = false;
	private String m_adFlag = "";

	public void insertItem(AdmobInterstitialViewController controller, int priority) {
		m_data.add(new AbstractMap.SimpleEntry<AdmobInterstitialViewController, Integer>(controller, priority));
		// the sort is stable, so equal priorities keep their insertion order
		m_data.sort((a, b) -> b.getValue() - a.getValue());
	}

	public void setStrategy(ADMOB_CACHE_STRATEGY strategy) {
		m_strategy = strategy;
	}

	public AdmobInterstitialViewController getController() {
		for (Map.Entry<AdmobInterstitialViewController, Integer> item : m_data) {
			if (item.getKey().isLoaded()) {
				return item.getKey();
			}
		}
		return null;
	}

	public void cache() {
		if (m_strategy == ADMOB_CACHE_STRATEGY.ADMOB_CACHE_STRATEGY_ALL) {
			for (Map.Entry<AdmobInterstitialViewController, Integer> item : m_data) {
				item.getKey().loadAd();
			}
		} else {
			cacheFrom(0);
		}
	}

	// Loads the first unit from index on that is not loaded yet; one still loading holds the rest.
	private void cacheFrom(int index) {
		for (int i = index; i < m_data.size(); i++) {
			AdmobInterstitialViewController controller = m_data.get(i).getKey();
			if (!controller.isLoaded()) {
				controller.loadAd();
				return;
			}
		}
	}

	private int indexOf(String admobUnitId) {
		for (int i = 0; i < m_data.size(); i++) {
			if (m_data.get(i).getKey().getAdmobUnitId().equals(admobUnitId)) {
				return i;
			}
		}
		return -1;
	}

	public void onCacheSucceeded(String admobUnitId) {
		Log.d(TAG, "interstitial unit [" + admobUnitId + "] is cached");
	}

	public void onCacheFailed(String admobUnitId) {
		if (m_strategy == ADMOB_CACHE_STRATEGY.ADMOB_CACHE_STRATEGY_PRIORITY) {
			cacheFrom(indexOf(admobUnitId) + 1);
		}
	}

	// The shown ad is used up, so its unit loads again.
	public void onAdDisplayed(String admobUnitId) {
		m_data.get(indexOf(admobUnitId)).getKey().loadAd();
	}

	public int[] getUnitIdsLoaded() {
		return m_data.stream().filter(item -> item.getKey().isLoaded()).mapToInt(item -> item.getValue()).toArray();
	}

	public boolean getHasAdShownWhenReady() {
		return m_hasAdShownWhenReady;
	}

	public void setHasAdShownWhenReady() {
		m_hasAdShownWhenReady = true;
	}

	public void unsetHasAdShownWhenReady() {
		m_hasAdShownWhenReady = false;
	}

	public String getAdFlag() {
		return m_adFlag;
	}

	public void setAdFlag(String adFlag) {
		m_adFlag = adFlag;
	}
}
