/*
 * Manages one AdMob smart banner for an activity. The constructor builds the AdView, registers
 * this controller as its listener and starts loading straight away. Each load result is recorded
 * as a cache state and reported to the manager under the unit id. Show and hide requests toggle a
 * flag. Whether the banner actually appears depends on the current orientation and on the
 * manager's per-orientation support, and onOrientationChanged evaluates this again. Showing
 * attaches the banner inside a new full-screen layout over the activity content, and hiding
 * detaches it and removes that layout.
 */
package com.jaldetra.ad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sp.ad.AdMobBannerViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdmobBannerViewController extends AdListener {
	private static String TAG = "adchannel_admob";
	
	/**
	 * Records that a show was requested, not that the banner is visible. It stays true even when
	 * the current orientation is unsupported, so a later orientation change can still bring the
	 * banner up.
	 */
	private boolean m_bannerAdShowing							= false;
	/**
	 * Only the load callbacks change this value. Until the first callback, both cacheSucceeded and
	 * cacheFailed return false.
	 */
	private BANNER_CACHE_STATE m_bannerCacheState				= BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
	private AdView m_bannerView									= null;
	private Activity m_activity									= null;
	private Context m_context									= null;
	private String m_admobUnitId								= null;
	private AdMobBannerViewManager m_admobBannerViewManager		= null;
	
	private enum BANNER_CACHE_STATE {
		BANNER_CACHE_STATE_INITIAL,
		BANNER_CACHE_STATE_SUCCEEDED,
		BANNER_CACHE_STATE_FAILED,
	}
	
	public AdmobBannerViewController(Activity activity, String admobUnitId, AdMobBannerViewManager admobBannerViewManager) {
		this.m_admobUnitId				= admobUnitId;
		this.m_admobBannerViewManager	= admobBannerViewManager;
		this.m_activity					= activity;
		// The AdView is built with the application context, while the layouts in setPosition are
		// built with the activity.
		this.m_context					= this.m_activity.getApplicationContext();
		this.m_bannerView				= new AdView(this.m_context);
		
		this.m_bannerView.setAdListener(this);
		this.m_bannerView.setAdSize(AdSize.SMART_BANNER);
		this.m_bannerView.setAdUnitId(admobUnitId);
		this.m_bannerView.setBackgroundColor(Color.TRANSPARENT);
		
		// Loading starts before any show request, and the result arrives through onAdLoaded or
		// onAdFailedToLoad.
		this.loadBannerAd();
	}
	
	/**
	 * The state reflects only the most recent load callback, so a failure after an earlier success
	 * makes this return false again.
	 */
	public boolean cacheSucceeded() {
		return AdmobBannerViewController.BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED == this.m_bannerCacheState;
	}
	
	public boolean cacheFailed() {
		return AdmobBannerViewController.BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED == this.m_bannerCacheState;
	}
	
	/**
	 * Each call sends a fresh request to the same AdView, and the request lists several test
	 * devices. A later callback overwrites the cache state.
	 */
	public void loadBannerAd() {
		AdRequest adRequest			= new AdRequest.Builder()
										.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
										.addTestDevice("3DA9FBBA460E054539F2036001987543")
										.addTestDevice("3711D09A24C4D204EC38C54235D48B71")
										.build();
		this.m_bannerView.loadAd(adRequest);
	}
	
	private boolean willShowBannerAd() {
		boolean isLandscape				= this.isLandscape();
		boolean landscapeSupported		= this.m_admobBannerViewManager.getLandscapeSupported();
		boolean portraitSupported		= this.m_admobBannerViewManager.getPortraitSupported();
        // For example, landscape with landscape unsupported gives false whatever portrait support
        // says, and portrait with portrait supported gives true.
        boolean willShow				= (isLandscape && landscapeSupported) || (!isLandscape && portraitSupported); 
        
        return willShow;
	}
	
	public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
		Log.d(TAG, "[" + this.m_admobUnitId + "] showBannerAd(landscapeBannerAdSupported: " + landscapeBannerAdSupported + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");
		
		// Repeated show calls while the flag is set do nothing, so the banner is never attached
		// twice.
		if (false == this.m_bannerAdShowing) {
			this.m_bannerAdShowing		= true;
			boolean willShow			= willShowBannerAd();
		    if(willShow) {
		    	Log.d(TAG, "[" + this.m_admobUnitId + "] the banner ad will be shown");
		    	
		    	// The banner is attached to its layout first and only then made visible.
		    	this.setPosition();
		    	this.m_bannerView.setVisibility(View.VISIBLE);
		    }
		}
	}
	
	public void hideBannerAd() {
		// Calling hide when no show is pending does nothing.
		if(this.m_bannerAdShowing) {
			this.m_bannerAdShowing = false;
			
			Log.d(TAG, "[" + this.m_admobUnitId + "] the banner ad will be hidden");
			
            this.hideBannerImplementation();
		}
	}
	
	public void onOrientationChanged() {
		Log.d(TAG, "[" + this.m_admobUnitId + " the banner ad will adjust according to the fact that device orientation has changed");
		
		// The banner is repositioned only when a show is pending. A pending show in an unsupported
		// orientation stays pending.
		if(this.m_bannerAdShowing) {
			// Detaching first matters because Android refuses to add a view that already has a
			// parent, and the setPosition call below re-adds the banner.
			this.hideBannerImplementation();
		    boolean willShow = this.willShowBannerAd();
		    if(willShow) {
				this.setPosition();
				this.m_bannerView.setVisibility(View.VISIBLE);
		    }
		}
	}
	
	private boolean isLandscape() {
		Configuration configuration		= this.m_context.getResources().getConfiguration();
		// Any orientation other than landscape, including undefined, is treated as portrait.
		boolean isLandscape				= configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		return isLandscape;
	}
	
	/**
	 * Each call adds another full-screen RelativeLayout to the activity content and places the
	 * banner bottom-centred in it; hideBannerImplementation removes that layout again. The banner
	 * must already be detached.
	 */
	private void setPosition() {
		// Keep screen
		this.m_activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Create a relative layout
		RelativeLayout layout					= new RelativeLayout(this.m_activity);
		RelativeLayout.LayoutParams lp			= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.m_activity.addContentView(layout, lp);
		
		// Add admob banner view to the relative layout
		RelativeLayout.LayoutParams adParams	= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(this.m_bannerView, adParams);
		return;
	}
	
	@Override
    public void onAdFailedToLoad(int errorCode) {
        // Maps the error code to a name used only for logging. For example, code 2 logs
        // ERROR_CODE_NETWORK_ERROR.
        String[] errorDesc = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
    	Log.d(TAG, "[" + this.m_admobUnitId + "]the banner ad is failed to load (error: " + errorDesc[errorCode] + ")");
    	this.m_bannerCacheState = AdmobBannerViewController.BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    	// The manager learns of the failure by unit id, after the state has already been set, so
    	// cacheFailed is already true when the manager is told.
    	this.m_admobBannerViewManager.onCacheFailed(this.m_admobUnitId);
    }
    
    @Override
    public void onAdLoaded() {
    	Log.d(TAG, "[" + this.m_admobUnitId + "] the banner ad is loaded");
    	
    	this.m_bannerCacheState = AdmobBannerViewController.BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
    	this.m_admobBannerViewManager.onCacheSucceeded(this.m_admobUnitId);
    }
    
    public String getAdmobUnitId() {
    	return this.m_admobUnitId;
    }
    
    private Point getDisplaySize(final Display d) {
	    // API 13 and later use Display.getSize. Older versions fall back to reflection.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        return getDisplaySizeGE13(d);
	    }
	    return getDisplaySizeLT13(d);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private Point getDisplaySizeGE13(final Display display) {
	    Point p				= new Point(0, 0);
	    display.getSize(p);
	    return p;
	}
	
	/**
	 * Each failure kind produces its own negative point: -1 when a method is missing, -2 for a bad
	 * argument, -3 for denied access, and -4 when the call itself throws. A real size is never
	 * negative, so these values can be told apart from one.
	 */
	private Point getDisplaySizeLT13(final Display display) {
	    Point p;
	    try {
	    	Method getWidth		= Display.class.getMethod("getWidth");
	        Method getHeight	= Display.class.getMethod("getHeight");
	        p					= new Point(((Integer) getWidth.invoke(display, (Object[]) null)).intValue(), ((Integer) getHeight.invoke(
	                                display, (Object[]) null)).intValue());
	    }
	    catch (NoSuchMethodException e2) {
	        p = new Point(-1, -1);
	    }
	    catch (IllegalArgumentException e) {
	        p = new Point(-2, -2);
	    }
	    catch (IllegalAccessException e) {
	        p = new Point(-3, -3);
	    }
	    catch(InvocationTargetException e) {
	    	p = new Point(-4, -4);
	    }
	    return p;
	}
	
	private void hideBannerImplementation() {
		// Hidden first, so the banner disappears even when it was never attached.
		this.m_bannerView.setVisibility(View.GONE);
		
		ViewGroup viewGroup		= (ViewGroup) this.m_bannerView.getParent();
		// A null parent means setPosition never ran, or the banner was already detached. In that
		// case only the visibility changes.
		if(viewGroup != null) {
			viewGroup.removeView(this.m_bannerView);
			((ViewGroup) viewGroup.getParent()).removeView(viewGroup);
		}
	}
}
