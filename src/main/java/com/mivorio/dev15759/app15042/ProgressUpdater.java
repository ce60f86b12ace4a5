/*
 * The activity's periodic task; it does nothing until the service connection has set audioService.
 */
package com.mivorio.dev15759.app15042;

/**
 * Has the bound AudioService broadcast its playing position.
 */
public class ProgressUpdater implements Runnable {
	final Audio734 activity;

	public ProgressUpdater(Audio734 audio734) {
		activity = audio734;
	}

	@Override
	public void run() {
		if (activity.audioService != null)
			activity.audioService.sendPosition();
	}
}
