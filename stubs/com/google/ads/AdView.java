package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner view: an empty view that takes no room and serves no ad.
 */
public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here; the real AdView requests an ad and shows it.
	 */
	public void loadAd(AdRequest request) {
	}
}
