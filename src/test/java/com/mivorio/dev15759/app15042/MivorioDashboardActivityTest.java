/*
 * Robolectric tests of the dashboard launcher screen. setUp builds the activity through its full
 * lifecycle and inflates its options menu into a RoboMenu, so tests fetch items by id and pass
 * them to onOptionsItemSelected directly. The checks cover the crash-reporter setup at app start,
 * the scaling of the background bitmap, navigation to the sound board, and what the About and Home
 * items show.
 */
package com.mivorio.dev15759.app15042;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.ViewGroup;

import org.acra.ErrorReporter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MivorioDashboardActivityTest {
	MivorioDashboardActivity activity;
	Menu menu;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MivorioDashboardActivity.class);
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
	}

	@Test
	public void appStartRunsAcra() {
		// Starting the app must install ACRA's ErrorReporter as the default uncaught-exception
		// handler and record the version as custom data "v".
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
		assertEquals("1.6.3", ErrorReporter.getInstance().getCustomData("v"));
	}

	@Test
	public void backgroundFillsScreenWidthKeepingAspect() {
		LayerDrawable layers = (LayerDrawable) activity.findViewById(R.id.dashboard_layout).getBackground();
		Bitmap bitmap = ((BitmapDrawable) layers.findDrawableByLayerId(R.id.dashboard_background_image_layer)).getBitmap();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, bitmap.getWidth());
		// The image is scaled to the screen width with its 48:80 ratio kept: a width of 480 px
		// gives 480 * 80 / 48 = 800 px of height.
		assertEquals(width * 80 / 48, bitmap.getHeight());
	}

	@Test
	public void buttonOpensSoundBoard() {
		((ViewGroup) activity.findViewById(R.id.dashboard_layout)).getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The button must open Audio734 with exactly FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(Audio734.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	@Test
	public void aboutShowsVersion() {
		activity.onOptionsItemSelected(menu.findItem(R.id.about));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle());
		// The message is about_text filled with the manifest's versionName.
		assertEquals("Version 1.6.3", shadowOf(dialog).getMessage());
	}

	@Test
	public void homeShowsMessageBelowBar() {
		activity.onOptionsItemSelected(menu.findItem(R.id.actionbar_item_home));
		assertEquals(activity.getString(R.string.dashboard_home_msg), ShadowToast.getTextOfLatestToast());
		// The toast's y offset must be 53, written as 5 + 48, so that it sits below the bar.
		assertEquals(5 + 48, ShadowToast.getLatestToast().getYOffset());
	}
}
