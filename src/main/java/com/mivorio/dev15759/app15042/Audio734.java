/*
 * Shows a soundboard's tracks as a list and drives playback by sending action intents to an
 * AudioService through startService. setupPlayer runs in onCreate and again in onResume. It
 * registers a MediaPlayerReceiver for the player's state and event broadcasts and starts binding
 * the service. onPause undoes both, so the receiver and the binding exist only while the activity
 * is in the foreground. The repeat mode is held in three places: a SharedPreferences file, the
 * PlaylistController and the service. Each change made here goes through setRepeatMode so they
 * stay in step. The list scroll position is kept both in saved instance state and in activity
 * preferences.
 */
package com.mivorio.dev15759.app15042;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.ActionBar;

public class Audio734 extends ListActivity implements View.OnClickListener {

    /**
     * -1 means no sound has been chosen yet; onCreate fills it from SoundBoardHelper.
     */
    int soundId = -1;
    
    PlaylistController playlist;
    
    private Parcelable listState;
    
    /**
     * Added to ListView click positions to turn them into adapter indices. It starts at 0 and
     * drops to -1 when an ad header is added above the tracks.
     */
    private int positionOffset;

    SeekBar seekBar;
    
    TextView currentTimeText;
    
    TextView trackTitleText;
    
    AudioService audioService;
    
    private MediaPlayerReceiver receiver;
    
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause. onDestroy reads it so a
     * configuration-change restart does not stop playback.
     */
    private boolean configurationChanging;
    
    private long pendingId = -1;
    
    boolean showAds = true;
    
    private Toast toast = null;

    /**
     * serviceBinding marks a bind request that setupPlayer has already made. onPause unbinds when
     * either flag is set and clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    
    boolean reserved = false;
    
    /**
     * The same connection object is used for bind and unbind, which unbindService requires.
     */
    private ServiceConnection serviceConnection = new ServiceConnectionHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Registers the receiver and starts the service bind before the playlist exists; the
        // connection callback may arrive after the rest of onCreate.
        setupPlayer();
        
        if (soundId == -1)
        	soundId = SoundBoardHelper.getSoundId(this);
        
        // The home target is the dashboard intent, which clears activities above it.
        SoundBoardHelper.setSoundBoardIntent(this, soundId, MivorioDashboardActivity.createIntent(this));
        SoundBoardHelper.getSoundName(this, soundId);
        
        ListView list = getListView();
        list.setOnItemLongClickListener(new ItemLongClickHandler(this));
        
        ImageView backgroundImage = (ImageView)findViewById(R.id.list_background_image);
        if (backgroundImage != null) backgroundImage.setImageResource(R.drawable.audio734_background_image);
        
        View frostingView = findViewById(R.id.list_background_frosting);
        // The alpha byte 0x7F makes this dark grey overlay roughly half transparent over the
        // background image.
        if (frostingView != null) frostingView.setBackgroundColor(0x7F333333);
        
        // The starting repeat mode comes from the saved preference, so a mode chosen earlier
        // survives restarts.
        PlaylistBuilder builder = new PlaylistBuilder(this)
        .setName("Audio734/playlist_15042_15759_734")
        .setListener(this)
        .setAdvanceMode(AdvanceMode.MANUAL)
        .setOrderMode(OrderMode.SEQUENTIAL)
        .setRepeatMode(getRepeatMode());
        playlist = new PlaylistController(builder);
        
        if (showAds) {
        	// Create the ad view and add it to the header
            View adHolderView = AdHelper.createAdView(getLayoutInflater());
            if (adHolderView != null) {
	    		AdView adView = (AdView)adHolderView.findViewById(R.id.adView);
	    		if (adView != null) {
	    			adView.setVisibility(View.VISIBLE);
	    			AdRequest adRequest = AdHelper.createAdRequest();
	    			if (adRequest != null)
	    				adView.loadAd(adRequest);
						
	    			getListView().addHeaderView(adHolderView);
	    			// With the header, ListView position 3 maps to adapter index 2. Position 0 is
	    			// the ad itself and maps to -1, which onListItemClick ignores.
	    			positionOffset--;
	    		}
            }
        }
        
        if (showAds) {
        	ViewTreeObserver vto = list.getViewTreeObserver();
        	if (vto.isAlive())
        		vto.addOnGlobalLayoutListener(new LayoutListener(this));
        }
        
        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PlaylistAdapter adapter = new PlaylistAdapter(this, playlist);
        setListAdapter(adapter);

        // Restores the first visible row and its pixel offset that onPause wrote. With nothing
        // stored, both default to 0, which is the top of the list.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
        	int index = preferences.getInt("listIndex", 0);
        	int top = preferences.getInt("listTop", 0);
        
        	getListView().setSelectionFromTop(index, top);
        }    
    }

    /**
     * Adds an ad view as a footer below the list.
     */
    void addFooterAdView() {
        // A footer comes after all tracks, so unlike the header it leaves positionOffset
        // unchanged.
        if (showAds) {
            View adHolderView = AdHelper.createAdView(getLayoutInflater());
            if (adHolderView != null) {
	    		AdView adView = (AdView)adHolderView.findViewById(R.id.adView);
	    		if (adView != null) {
	    			adView.setVisibility(View.VISIBLE);
	    			AdRequest adRequest = AdHelper.createAdRequest();
	    			if (adRequest != null)
	    				adView.loadAd(adRequest);
	    			
	    			getListView().addFooterView(adHolderView);
	    		}
            }
        }
    }

    /**
     * Plays the tapped track.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Example: with an ad header, position 0 gives -1 and is skipped; without a header,
    	// positions map one to one.
    	int realPosition = position + positionOffset;
    	if (realPosition >= 0) {
	    	if (playlist != null)
	    		playlist.setCurrentIndex(realPosition);
	    	
	    	// getListAdapter returns the PlaylistAdapter itself, not the header-wrapped adapter,
	    	// so it is indexed with the header-corrected position.
	    	AudioItem item = (AudioItem)getListAdapter().getItem(realPosition);
	    	if (item != null && audioService != null) {
	    		// The playlist, now pointing at the tapped index, is handed over before the play
	    		// intent so the service plays that track.
	    		audioService.setPlaylist(playlist);
	    		
	    		Intent intent = new Intent(audioService.getPlayAction());
	    		startService(intent);
	    		trackTitleText = null;
	    		
	    		// Binds using the play intent if no connection exists yet.
	    		if (!serviceBound) 
	    			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	    	}
    	}
    	super.onListItemClick(l, v, position, id);
    }
    
    /**
     * Does nothing until the service is connected, because the stop action string comes from the
     * service.
     */
    protected final void stopPlayback() {
    	if (audioService != null) {
    		Intent intent = new Intent(audioService.getStopAction());
    		startService(intent);
    	}
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		// Id 0 is the about dialog opened from the options menu. If DialogFactory throws
		// NameNotFoundException, null is returned and no dialog appears.
		case (0):
			try {
				d = DialogFactory.createDialog(this);
			} catch (PackageManager.NameNotFoundException e) {
			}
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}

	/**
	 * Applies the mode to the service and playlist if present, then stores its enum name under
	 * REPEAT_MODE. A null mode commits with no change, and an empty or null notice shows no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String notice) {
		if (audioService != null)
			audioService.setRepeatMode(mode);
		
		if (playlist != null)
			playlist.setRepeatMode(mode);
		
	    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev15759.app15042.SoundBoardActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
		    if (editor != null) {
		    	if (mode != null) {
		    		editor.putString("REPEAT_MODE", mode.name());
		    	}
		    	
		    	editor.commit();
		    }
		}
		if (notice != null && notice.length() > 0) {
			// One Toast is created and reused, so quick repeated taps replace the text instead of
			// queueing several toasts.
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			
			if (toast != null) {
				toast.setText(notice);
				toast.show();
			}
		}
	}
	
    /**
     * Returns the stored mode, defaulting to OFF. The playlist and service are consulted only when
     * the preferences object is null. valueOf throws IllegalArgumentException if the stored string
     * is not a RepeatMode name.
     */
    private RepeatMode getRepeatMode() {
    	RepeatMode mode = RepeatMode.OFF;
    	
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev15759.app15042.SoundBoardActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		else if (playlist != null) {
			mode = playlist.getRepeatMode();
		}
		else if (audioService != null){
			mode = audioService.getRepeatMode();
		}
		
		return mode;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
    	MenuItem item = menu.findItem(R.id.repeat_mode);
    	if (item != null) {
    		RepeatMode repeat = getRepeatMode();
    		// The title names the mode that tapping will switch to, matching the two-way toggle in
    		// onOptionsItemSelected.
    		if (repeat == RepeatMode.OFF)
    			item.setTitle(getString(R.string.audio_options_menu_soundboard_repeat_mode_single));
    		else
    			item.setTitle(getString(R.string.audio_options_menu_soundboard_repeat_mode_off));
    	}
    	
    	return super.onPrepareOptionsMenu(menu);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.audio_list_soundboard_options_menu, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
 
        // Stays false for unhandled items, and also for repeat items chosen while playlist is
        // null, so those fall through to the superclass.
        boolean retVal = false;
        switch (item.getItemId()) {
        case R.id.repeat_mode_off:
        	if (playlist != null) {
	        	setRepeatMode(RepeatMode.OFF, "Repeat is off.");
	        	retVal = true;
        	}
        	break;
        case R.id.repeat_mode_single:
        	if (playlist != null) {
	        	setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
	        	retVal = true;
        	}
        	break;
        case R.id.repeat_mode_all:
        	if (playlist != null) {
        		setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
        		retVal = true;
        	}
        	break;
        case R.id.repeat_mode:
        	{
        		RepeatMode mode = getRepeatMode();
        		// This menu item toggles only between OFF and ONE_TRACK; ALL_TRACKS also switches
        		// to OFF.
        		if (mode == RepeatMode.OFF) {
	        		setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
        		}
        		else {
	        		setRepeatMode(RepeatMode.OFF, "Repeat is off.");
        		}
    	        retVal = true;
        	}
        	break;
        case R.id.shuffle_mode: {
        	OrderMode orderMode = OrderMode.SEQUENTIAL;
        	if (orderMode == OrderMode.SEQUENTIAL)
        		orderMode = OrderMode.SHUFFLE;
        	else
        		orderMode = OrderMode.SEQUENTIAL;
        	retVal = true;
        }
        break;
        case R.id.share: {
        	Intent share = new Intent(Intent.ACTION_SEND);
    		share.setType("text/plain");
    		
    		String title = "";
    		
    		String listeningTo = getString(R.string.listening_to);
    		
    		String soundName =  SoundBoardHelper.getSoundName(this, soundId);
    		if (audioService != null && audioService.isTrackLoaded()) {
    			String trackTitle = audioService.getTrackTitle();
    			// An empty title or "No Track" counts as no track. Example: with "Song A" loaded,
    			// the text becomes listening_to + " Song A".
    			if (!trackTitle.equals("") && !trackTitle.equals("No Track")) {
    				title = listeningTo + " " + trackTitle;
    			}
    		}

    		// Fall back to the sound name if no track is loaded
    		if (title.equals("")) {
				title = listeningTo + " " + soundName;
    		}
    		
    		share.putExtra(Intent.EXTRA_TEXT, title);
    		
    		startActivity(Intent.createChooser(share, getString(R.string.share_using)));
    		
    		retVal = true;
        }
		break;
	    case R.id.about:
			showDialog(0);
			retVal = true;
	        break;
	    }
        
        // Handled items return true; anything else is passed to the superclass.
        return !retVal ? super.onOptionsItemSelected(item) : retVal;
    }

	@Override
	protected void onStart() {
    	super.onStart();
    	
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setTitle(soundId);
		}
	}
	
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The state is kept in the field and in the bundle; onRestoreInstanceState refills the
	    // field and onResume applies it.
	    listState = getListView().onSaveInstanceState();
	    
	    // Save ListView state (scroll position)
	    outState.putParcelable("listState", listState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

	    super.onRestoreInstanceState(savedInstanceState);
	    listState = savedInstanceState.getParcelable("listState");
    }

    @Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
    	    getListView().onRestoreInstanceState(listState);
    	    // Cleared after use so a later resume does not jump back to an old scroll position.
    	    listState = null;
		}
		
		// Rebinds and re-registers what onPause released. On the first resume, the null and flag
		// checks skip what onCreate already did.
		setupPlayer();
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
		configurationChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
    	
    	int index = getListView().getFirstVisiblePosition();
    	View v = getListView().getChildAt(0);
    	// top is the first child's offset from the list's top edge, negative when that row is
    	// partly scrolled out. It pairs with setSelectionFromTop in onCreate.
    	int top = (v == null) ? 0 : v.getTop();

    	SharedPreferences preferences = getPreferences(MODE_PRIVATE);
    	if (preferences != null) {
    		SharedPreferences.Editor editor = preferences.edit();
    		if (editor != null) {
        		editor.putInt("listIndex", index);
        		editor.putInt("listTop", top);
        		editor.commit();
    		}
    	}    
		
		// Reset here so only the onRetainNonConfigurationInstance call between this pause and a
		// configuration-change destroy can set it.
		configurationChanging = false;

		// Unbinds when bound or while the bind is still pending. Both flags are reset so the next
		// setupPlayer binds afresh.
		if (serviceBound || serviceBinding) {
			serviceBound = false;
			serviceBinding = false;
            unbindService(serviceConnection);
		} 
		
		if (receiver != null) {
			unregisterReceiver(receiver);
			// Nulled so the next setupPlayer creates and registers a fresh receiver.
			receiver = null;
		}

		trackTitleText = null;
		// Views are dropped so the receiver, if still running, skips seek updates until they are
		// set again.
		seekBar = null;
		
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.c(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service only on a real teardown while audio is playing, not across a
		// configuration change.
		if (audioService != null && !configurationChanging && audioService.isPlaying()) {
			Intent intent = new Intent(audioService.getStopAction());
			startService(intent);
		}

		audioService = null;
	}

		
	/**
	 * Example: 125000 ms gives "2:05". -1 gives "0:00". Minutes do not wrap, so 3600000 gives
	 * "60:00".
	 */
	static String formatTime(int millis) {
		String result = "0:00";
		if (millis != -1) {
			int seconds = (millis / 1000) % 60;
			result = String.format("%d:%02d", millis / 1000 / 60, seconds);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each transport button sends its action intent only once the service is connected. Play
		// first gives the service this playlist if it has none.
		if (id == R.id.play && audioService != null) {
			 if (audioService.getPlaylist() == null)
				 audioService.setPlaylist(playlist);
			Intent intent = new Intent(audioService.getPlayAction());
			startService(intent);
		}
		else if (id == R.id.pause && audioService != null) {
			Intent intent = new Intent(audioService.getPauseAction());
			startService(intent);
		}
		else if (id == R.id.prev && audioService != null) {
			Intent intent = new Intent(audioService.getPrevAction());
			startService(intent);
		}
		else if (id == R.id.next && audioService != null) {
			Intent intent = new Intent(audioService.getNextAction());
			startService(intent);
		}
		else if (id == R.id.indicator_shuffle_box) {
			OrderMode orderMode = OrderMode.SEQUENTIAL;
			if (orderMode == OrderMode.SEQUENTIAL)
				orderMode = OrderMode.SHUFFLE;
			else
				orderMode = OrderMode.SEQUENTIAL;
		}
		else if (id == R.id.indicator_repeat_box) {
			// Cycle through 3 states, off->one->all->off...
			RepeatMode mode = getRepeatMode();
			switch (mode) {
			case OFF:
				setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song.");
				break;
			case ONE_TRACK:
				setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs.");
				break;
			case ALL_TRACKS:
				setRepeatMode(RepeatMode.OFF, "Repeat is off.");
				break;
			default:
				break;
			}
		}
		
	}  
	
	Runnable updateTask = new ProgressUpdater(this);
	
	PlayerStateListener playerStateListener = new PlayerStateListener(new PlayerEventHandler(this));
	
	/**
	 * Can be called repeatedly: the receiver null check and the bind flags stop double
	 * registration or double binding.
	 */
	private void setupPlayer() {
		if (receiver == null) {
			// Listens for the same two actions MediaPlayerReceiver handles.
			IntentFilter filter = new IntentFilter("com.mivorio.dev15759.app15042.action.STATE_CHANGED");
			filter.addAction("com.mivorio.dev15759.app15042.action.EVENT");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MediaPlayerReceiver(this);
			if (receiver != null)
				registerReceiver(receiver, filter);
		}

		if (!serviceBound && !serviceBinding) {
			// Set before bindService so a second call made before the connection callback arrives
			// does not bind again.
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev15759.app15042.soundboard.action.PLAY");
			// The explicit class makes the intent resolve to AudioService whatever its action
			// string.
			intent.setClass(this, AudioService.class);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
		
        // Hide the music controls
		LinearLayout musicControls = (LinearLayout)findViewById(R.id.music_controls);
		if (musicControls != null) musicControls.setVisibility(View.GONE);
	}
}
