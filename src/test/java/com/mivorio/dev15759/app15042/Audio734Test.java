/*
 * Robolectric tests of the sound board activity wired to a real AudioService object. setUp creates
 * the service itself and registers its binder, so the activity's bindService connects to that same
 * object. Started-service intents are only recorded, so route() delivers them by hand and then
 * drains the main looper, where PlayerEventHandler's messages run. ShadowMediaPlayer fakes every
 * sound as 1500 ms long with no prepare delay, so idleFor moves playback forward in virtual time.
 * Sound rows start at position 1, because the header ad sits at 0.
 */
package com.mivorio.dev15759.app15042;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Audio734Test {
	Application app;
	AudioService service;
	ActivityController<Audio734> controller;
	Audio734 activity;
	ListView list;

	@Before
	public void setUp() {
		// Set before any player exists: a 1500 ms duration and a 0 ms prepare delay.
		play(new MediaInfo(1500, 0));
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(AudioService.class).create().get();
		// With false, unbindService no longer calls onServiceDisconnected, so unbinding leaves the
		// connection handler's fields alone.
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// Any bindService to AudioService now receives this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
		controller = Robolectric.buildActivity(Audio734.class).setup();
		shadowOf(app).clearStartedServices();
		activity = controller.get();
		list = activity.getListView();
	}

	/** Sets what the player finds in every sound. */
	void play(final MediaInfo info) {
		// The data source is ignored, so every asset gets the same info.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> info);
	}

	/**
	 * Does the host's part: hands each started intent to the service, then runs what it posted.
	 * Robolectric lists bound intents too, so setUp clears the one that onCreate binds with.
	 */
	void route() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			service.onStartCommand(intent, 0, 0);
		// Runs what is due now, such as STATE_CHANGED messages, but not TICKs delayed into the
		// future.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(int position) {
		// With a null view the activity's click listener still runs; position 1 is the first
		// sound, after the header.
		list.performItemClick(null, position, 0);
		route();
	}

	void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	String shared() {
		// Sharing starts a chooser, and the real share intent travels in its EXTRA_INTENT extra.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void listShowsTitlesBelowHeaderAd() {
		// At the default screen height all three rows fit, so LayoutListener adds no footer; the
		// rows are children 1 to 3.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("Low Tone", ((TextView) list.getChildAt(1)).getText().toString());
		assertEquals("Middle Tone", ((TextView) list.getChildAt(2)).getText().toString());
		assertEquals("High Tone", ((TextView) list.getChildAt(3)).getText().toString());
		// In the ActionBar stub, child 0 is the home button and child 1 the title, which comes
		// from the manifest label.
		assertEquals("Sound Board", ((TextView) ((ViewGroup) activity.findViewById(R.id.actionbar)).getChildAt(1)).getText());
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void footerAdWhenRowsDoNotFit() {
		// The h200dp qualifier shortens the screen until the rows overflow, so LayoutListener adds
		// the footer.
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void tapPlaysRowAndLongPressStops() {
		final boolean[] redrawn = new boolean[1];
		// The observer sees the adapter's notifyDataSetChanged that a tap triggers.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		tap(1);
		assertTrue(service.isPlaying());
		assertEquals("Low Tone", service.getTrackTitle());
		assertTrue(redrawn[0]);

		// The long press is consumed, and route() delivers the STOP intent it started.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		route();
		assertFalse(service.isPlaying());
		assertFalse(service.isTrackLoaded());
	}

	@Test
	public void tapAndLongPressBeforeServiceConnects() {
		// Binding now fails, so audioService stays null; tap and long press must not throw without
		// a service.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
		list = Robolectric.buildActivity(Audio734.class).setup().get().getListView();
		list.performItemClick(null, 1, 0);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
	}

	@Test
	public void repeatToggles() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// The title offers the mode a tap switches to: with repeat off it offers single.
		assertEquals(activity.getString(R.string.audio_options_menu_soundboard_repeat_mode_single), menu.findItem(R.id.repeat_mode).getTitle());

		activity.onOptionsItemSelected(menu.findItem(R.id.repeat_mode));
		assertEquals("Repeating current song.", ShadowToast.getTextOfLatestToast());
		// The choice persists under REPEAT_MODE as the enum's name.
		assertEquals("ONE_TRACK", app.getSharedPreferences("com.mivorio.dev15759.app15042.SoundBoardActivity", 0).getString("REPEAT_MODE", null));
		activity.onPrepareOptionsMenu(menu);
		assertEquals(activity.getString(R.string.audio_options_menu_soundboard_repeat_mode_off), menu.findItem(R.id.repeat_mode).getTitle());

		activity.onOptionsItemSelected(menu.findItem(R.id.repeat_mode));
		assertEquals("Repeat is off.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundEndObeysRepeatMode() {
		tap(3);
		service.setRepeatMode(RepeatMode.ONE_TRACK);
		// Idling past the 1500 ms duration fires onCompletion; ONE_TRACK restarts the third sound.
		idleFor(1500);
		assertTrue(service.isPlaying());
		assertEquals("High Tone", service.getTrackTitle());

		service.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS wraps from index 2 of 3 to index 0, the first sound.
		idleFor(1500);
		assertTrue(service.isPlaying());
		assertEquals("Low Tone", service.getTrackTitle());

		service.setRepeatMode(RepeatMode.OFF);
		// With OFF, the end of the sound stops the service.
		idleFor(1500);
		assertFalse(service.isPlaying());
	}

	@Test
	public void shareNamesPlayingTitleElseBoard() {
		// The item is added with the share id instead of inflating the menu.
		activity.onOptionsItemSelected(new RoboMenu(activity).add(0, R.id.share, 0, ""));
		assertEquals("Listening to Sound Board", shared());

		tap(2);
		activity.onOptionsItemSelected(new RoboMenu(activity).add(0, R.id.share, 0, ""));
		assertEquals("Listening to Middle Tone", shared());
	}

	@Test
	public void unplayableSoundShowsTrackTitle() {
		MediaInfo info = new MediaInfo(1500, 0);
		// The fake error at 500 ms triggers onError, then stop, and the STOPPED state reaches
		// updateTask through the handler.
		info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		play(info);
		tap(1);
		idleFor(500);
		assertFalse(service.isPlaying());
		assertEquals("No Track", ((TextView) activity.findViewById(R.id.track_title)).getText().toString());
	}

	@Test
	public void positionReachesScreen() {
		// A detached SeekBar with max 1500 replaces the activity's, so its progress can be read.
		activity.seekBar = new SeekBar(activity);
		activity.seekBar.setMax(1500);
		tap(1);
		idleFor(1000);
		assertTrue(activity.seekBar.getProgress() >= 1000);
		// The TICK at 1000 ms broadcasts the position, and 1000 ms is shown as 0:01.
		assertEquals("0:01", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
	}

	@Test
	public void controlsMoveThroughPlaylist() {
		// PLAY on a stopped service starts item 0.
		activity.findViewById(R.id.play).performClick();
		route();
		assertEquals("Low Tone", service.getTrackTitle());
		activity.findViewById(R.id.pause).performClick();
		route();
		assertFalse(service.isPlaying());
		// PLAY while paused on the same item resumes it instead of restarting.
		activity.findViewById(R.id.play).performClick();
		route();
		assertTrue(service.isPlaying());
		assertEquals("Low Tone", service.getTrackTitle());
		activity.findViewById(R.id.next).performClick();
		route();
		assertEquals("Middle Tone", service.getTrackTitle());
		// Both PREV intents queue before route() delivers them in order: index 1 goes to 0, then
		// wraps to 2.
		activity.findViewById(R.id.prev).performClick();
		activity.findViewById(R.id.prev).performClick();
		route();
		assertEquals("High Tone", service.getTrackTitle());
	}

	@Test
	public void homeActionOpensDashboard() {
		((ViewGroup) activity.findViewById(R.id.actionbar)).getChildAt(0).performClick();
		// The home action must target the dashboard with exactly FLAG_ACTIVITY_CLEAR_TOP.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MivorioDashboardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	@Test
	public void rotationKeepsPlaying() {
		tap(1);
		// Recreating the activity simulates a rotation. No STOP intent may be started, and idling
		// lets the new activity's binding connect.
		controller.recreate();
		for (Intent intent : shadowOf(app).getAllStartedServices())
			assertFalse(intent.filterEquals(service.getStopAction()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(service, controller.get().audioService);
		assertTrue(service.isPlaying());
	}
}
