/*
 * Starts ACRA crash reporting when the application is created, before the rest of the app runs,
 * and attaches a custom value under key "v" to each report.
 */
package com.mivorio.dev15759.app15042;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_FORM_KEY")
public class MivorioAcraApplication extends Application {
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA:
		ACRA.init(this);
		ErrorReporter.getInstance().putCustomData("v", "1.6.3");
		super.onCreate();
	}
}
