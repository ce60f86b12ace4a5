/*
 * Derives a board's id and name from the activity's label resource in the manifest, and points the
 * action bar's home button at a given intent.
 */
package com.mivorio.dev15759.app15042;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.markupartist.android.widget.ActionBar;

/**
 * A sound board's name is its activity's label in the manifest.
 */
public class SoundBoardHelper {
	public static int getSoundId(Activity activity) {
		try {
			// labelRes is 0 when the manifest label is a literal string rather than a resource.
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).labelRes;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 stands for an activity not found; getSoundName can't resolve it and would throw.
			return -1;
		}
	}

	public static String getSoundName(Context context, int soundId) {
		return context.getString(soundId);
	}

	/** Makes the action bar's home action start the intent. */
	public static void setSoundBoardIntent(Activity activity, int soundId, Intent intent) {
		ActionBar actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
		// A layout without the actionbar view makes findViewById return null, and then nothing is
		// wired.
		if (actionBar != null) {
			actionBar.e();
			actionBar.setHomeAction(actionBar.newAction()
				.setIcon(R.drawable.ic_title_home_default)
				.setIntent(intent));
			actionBar.c();
			actionBar.b();
		}
	}
}
