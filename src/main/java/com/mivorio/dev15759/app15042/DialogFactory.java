/*
 * Builds the About AlertDialog but does not show it; the caller calls show(). The versionName
 * fills about_text's format argument. A package that can't be looked up reaches the caller as
 * NameNotFoundException.
 */
package com.mivorio.dev15759.app15042;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * The About dialog: the app's name and the version the manifest gives.
 */
public class DialogFactory {
	public static AlertDialog createDialog(Activity activity) throws PackageManager.NameNotFoundException {
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(activity.getString(R.string.about_text, version))
			.create();
	}
}
