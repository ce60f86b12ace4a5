/*
 * The handler is bound to the main looper, so updateTask runs on the UI thread whatever thread
 * posts the state.
 */
package com.mivorio.dev15759.app15042;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the activity's updateTask on each player state change and, while the state is PLAYING,
 * again every second.
 */
public class PlayerEventHandler extends Handler {
	static final int STATE_CHANGED = 0;
	static final int TICK = 1;

	final Audio734 activity;

	public PlayerEventHandler(Audio734 audio734) {
		super(Looper.getMainLooper());
		activity = audio734;
	}

	@Override
	public void handleMessage(Message msg) {
		// Clearing pending ticks keeps a single one-second chain. Any state message restarts it,
		// and a non-PLAYING state ends it.
		removeMessages(TICK);
		activity.updateTask.run();
		// Each TICK carries the state object back in, so a tick sent while PLAYING schedules the
		// next one.
		if (msg.obj == AudioService.State.PLAYING)
			sendMessageDelayed(obtainMessage(TICK, msg.obj), 1000);
	}
}
