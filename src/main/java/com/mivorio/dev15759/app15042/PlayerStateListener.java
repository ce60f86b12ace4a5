/*
 * The bridge from AudioService's setState to the UI thread.
 */
package com.mivorio.dev15759.app15042;

/**
 * Told by AudioService of each state change; passes the state to its handler as a message.
 */
public class PlayerStateListener {
	final PlayerEventHandler handler;

	public PlayerStateListener(PlayerEventHandler handler) {
		this.handler = handler;
	}

	public void onStateChanged(AudioService.State state) {
		// The message is queued rather than handled at once, so updateTask runs later on the main
		// looper, not inside setState.
		handler.obtainMessage(PlayerEventHandler.STATE_CHANGED, state).sendToTarget();
	}
}
