/*
 * A long-press listener for the sound list that ignores which row was pressed and asks the
 * activity to stop.
 */
package com.mivorio.dev15759.app15042;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on any sound stops playback.
 */
public class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
	final Audio734 activity;

	public ItemLongClickHandler(Audio734 audio734) {
		activity = audio734;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.stopPlayback();
		// Returning true consumes the long press, so the list does not also treat it as a click.
		return true;
	}
}
