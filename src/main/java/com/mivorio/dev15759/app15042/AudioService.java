/*
 * Owns at most one MediaPlayer, the AudioItem it plays and a three-value State. Commands arrive as
 * started-service intents, and onStartCommand compares their full action strings; the bound
 * activity supplies the playlist and a PlayerStateListener through direct calls. Every transition
 * goes through setState, which broadcasts the new state and then notifies the listener. Player
 * callbacks land on this object: onCompletion picks the next item by the playlist's RepeatMode,
 * and onError, also used for load failures in play, stops and broadcasts ERROR. Without a
 * playlist, PLAY, PREV and NEXT are ignored and the repeat mode reads OFF.
 */
package com.mivorio.dev15759.app15042;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the sounds of a playlist. Activities bind to it through LocalBinder and send it the
 * actions of get*Action(); it broadcasts each state change and its player events.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public enum State { STOPPED, PLAYING, PAUSED }

	public class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	/**
	 * Command actions are this prefix plus PLAY, PAUSE, STOP, PREV or NEXT; broadcasts use the
	 * separate action.EVENT and action.STATE_CHANGED strings.
	 */
	private static final String ACTION = "com.mivorio.dev15759.app15042.soundboard.action.";

	private final IBinder binder = new LocalBinder();
	private PlaylistController playlist;
	private MediaPlayer player;
	private AudioItem track;
	private State state = State.STOPPED;
	private PlayerStateListener playerStateListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if ((ACTION + "PLAY").equals(action)) {
			// Resumes only when paused on the very AudioItem object still current, by identity.
			// Otherwise the current item starts from its beginning. On an empty playlist that
			// becomes play(null), which only releases the player and leaves the state unchanged.
			if (state == State.PAUSED && playlist != null && track == playlist.getCurrentItem()) {
				player.start();
				setState(State.PLAYING);
			}
			else if (playlist != null)
				play(playlist.getCurrentItem());
		}
		else if ((ACTION + "PAUSE").equals(action)) {
			// Only a PLAYING state pauses, so PAUSE while stopped or already paused does nothing
			// and never touches a null player.
			if (state == State.PLAYING) {
				player.pause();
				setState(State.PAUSED);
			}
		}
		else if ((ACTION + "STOP").equals(action))
			stop();
		else if (playlist != null && ((ACTION + "PREV").equals(action) || (ACTION + "NEXT").equals(action))) {
			// Steps wrap around: with three items at index 0, PREV gives (0 - 1 + 3) % 3 = 2, the
			// last item.
			playlist.move((ACTION + "NEXT").equals(action) ? 1 : -1);
			play(playlist.getCurrentItem());
		}
		// With START_NOT_STICKY the system does not restart the service just to run it without a
		// pending command.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private Intent action(String name) {
		return new Intent(this, AudioService.class).setAction(ACTION + name);
	}

	public Intent getPlayAction() {
		return action("PLAY");
	}

	public Intent getPauseAction() {
		return action("PAUSE");
	}

	public Intent getStopAction() {
		return action("STOP");
	}

	public Intent getPrevAction() {
		return action("PREV");
	}

	public Intent getNextAction() {
		return action("NEXT");
	}

	public PlaylistController getPlaylist() {
		return playlist;
	}

	public void setPlaylist(PlaylistController playlist) {
		this.playlist = playlist;
	}

	public RepeatMode getRepeatMode() {
		return playlist == null ? RepeatMode.OFF : playlist.getRepeatMode();
	}

	public void setRepeatMode(RepeatMode mode) {
		if (playlist != null)
			playlist.setRepeatMode(mode);
	}

	public boolean isPlaying() {
		return state == State.PLAYING;
	}

	public boolean isTrackLoaded() {
		return track != null;
	}

	public String getTrackTitle() {
		return track == null ? "No Track" : track.title;
	}

	public void setPlayerStateListener(PlayerStateListener listener) {
		playerStateListener = listener;
	}

	/** Broadcasts the POSITION_CHANGED event with the playing position in milliseconds. */
	public void sendPosition() {
		if (player != null)
			sendBroadcast(event("POSITION_CHANGED").putExtra("POSITION", player.getCurrentPosition()));
	}

	/** Loads the item and plays it from its start; an item that can't be played gives ERROR. */
	private void play(AudioItem item) {
		// Releasing first keeps a single MediaPlayer alive, and track is set even to null so that
		// isTrackLoaded and getTrackTitle follow the last request.
		release();
		track = item;
		if (item == null)
			return;
		try {
			AssetFileDescriptor fd = getAssets().openFd(item.path);
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			// An asset's descriptor points into the packaged file, so the offset and length pick
			// out the sound. The player keeps its own descriptor, which is why fd may be closed
			// right after.
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			// prepare blocks the calling thread until the sound is ready; a missing or unreadable
			// asset throws and lands in the catch below.
			player.prepare();
			player.start();
			setState(State.PLAYING);
		} catch (Exception e) {
			// player may be null or only half set up here. onError ignores its arguments, and stop
			// releases whatever player exists.
			onError(player, 0, 0);
		}
	}

	private void release() {
		if (player != null)
			player.release();
		player = null;
	}

	private void stop() {
		release();
		track = null;
		setState(State.STOPPED);
	}

	private Intent event(String name) {
		return new Intent("com.mivorio.dev15759.app15042.action.EVENT").putExtra("EVENT", name);
	}

	private void setState(State newState) {
		state = newState;
		sendBroadcast(new Intent("com.mivorio.dev15759.app15042.action.STATE_CHANGED").putExtra("STATE", state.name()));
		if (playerStateListener != null)
			playerStateListener.onStateChanged(state);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// getRepeatMode reads OFF when there is no playlist, so the other branch always has a
		// playlist to move.
		RepeatMode mode = getRepeatMode();
		if (mode == RepeatMode.OFF)
			stop();
		else {
			if (mode == RepeatMode.ALL_TRACKS)
				playlist.move(1);
			// ALL_TRACKS on the last of three items moves to (2 + 1 + 3) % 3 = 0, the first;
			// ONE_TRACK replays the same item with a fresh player rather than seeking.
			play(playlist.getCurrentItem());
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		sendBroadcast(event("ERROR"));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
