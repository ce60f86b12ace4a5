/*
 * Turns the player's broadcasts into updates on the Audio734 activity it was built with. A state
 * change refreshes the playlist rows. A position event moves the seek bar and time label. An error
 * event shows the service's current track title. It reads and writes the activity's
 * package-visible fields directly, so position events do nothing while seekBar is null.
 */
package com.mivorio.dev15759.app15042;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

public class MediaPlayerReceiver extends BroadcastReceiver {
    final Audio734 activity;
	
	public MediaPlayerReceiver(Audio734 audio734) {
		super();
		activity = audio734;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev15759.app15042.action.STATE_CHANGED".equals(action)) {
			// Update state UI
			PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
			if (adapter != null) {
	   			adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev15759.app15042.action.EVENT".equals(action)) {
    		// The EVENT extra names the event; names other than the two handled are ignored.
    		String eventName = intent.getStringExtra("EVENT");
    		if ("POSITION_CHANGED".equals(eventName)) {
    			// Update position UI
     			if (activity.seekBar != null) {
     				// A missing POSITION gives 0. The same value sets the seek bar and is
     				// formatted as milliseconds, so 65000 shows "1:05".
     				int position = intent.getIntExtra("POSITION", 0);
     				activity.seekBar.setProgress(position);
     				
     				if (activity.currentTimeText == null) 
     					activity.currentTimeText = (TextView)activity.findViewById(R.id.time_current);
     				if (activity.currentTimeText != null) 
     					activity.currentTimeText.setText(Audio734.formatTime(position));
     			}
    		}
    		else if ("ERROR".equals(eventName)) {
    			if (activity.audioService != null) {
	    			TextView titleText = (TextView)activity.findViewById(R.id.track_title);
	    			activity.trackTitleText = titleText;
	    			if (titleText != null) {
	    				titleText.setText(activity.audioService.getTrackTitle());
	    			}
    			}
    		}
   		}
	}
}
