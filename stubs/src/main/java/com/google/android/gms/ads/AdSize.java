// Stand-in for Google Mobile Ads: a banner's size in dp; a width of -1 spans the screen.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	final int mWidth;
	final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}
}
