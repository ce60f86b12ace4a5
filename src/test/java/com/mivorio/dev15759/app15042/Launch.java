/*
 * A smoke run rather than an assertion test. It resolves ACTION_MAIN with CATEGORY_LAUNCHER inside
 * this package through Robolectric's package manager, which reads the manifest, and builds that
 * activity with the same intent. It then prints the application class and each dashboard button's
 * text. It fails only by exception: no launcher activity, a layout without dashboard_layout, or a
 * dashboard child that is not a Button.
 */
package com.mivorio.dev15759.app15042;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the manifest's launcher activity, as Android does, and prints its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// asSubclass throws if the manifest names a class that is not an Activity; setup runs the
		// full lifecycle through resume.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		ViewGroup dashboard = (ViewGroup) activity.findViewById(R.id.dashboard_layout);
		System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started " + activity.getClass().getSimpleName());
		for (int i = 0; i < dashboard.getChildCount(); i++)
			System.out.println("Button: " + ((Button) dashboard.getChildAt(i)).getText());
	}
}
