/*
 * Supplies the activity's ad parts: the ad_holder layout inflated with no parent, so its root gets
 * no layout params, and a new empty AdRequest.
 */
package com.mivorio.dev15759.app15042;

import android.view.LayoutInflater;
import android.view.View;

import com.google.ads.AdRequest;

public class AdHelper {
	public static View createAdView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ad_holder, null);
	}

	public static AdRequest createAdRequest() {
		return new AdRequest();
	}
}
