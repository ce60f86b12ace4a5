/*
 * Keeps the activity's audioService and serviceBound fields in step with the binding. The listener
 * is attached right after connecting, so state changes reach the screen only from then on;
 * disconnecting does not detach it from the service.
 */
package com.mivorio.dev15759.app15042;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound AudioService to the activity, and the activity's state listener to the service.
 */
public class ServiceConnectionHandler implements ServiceConnection {
	final Audio734 activity;

	public ServiceConnectionHandler(Audio734 audio734) {
		activity = audio734;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only for the in-process LocalBinder that AudioService.onBind returns.
		activity.audioService = ((AudioService.LocalBinder) service).getService();
		activity.serviceBound = true;
		activity.audioService.setPlayerStateListener(activity.playerStateListener);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.audioService = null;
		activity.serviceBound = false;
	}
}
