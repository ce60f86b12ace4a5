/*
 * Each setter returns this, so the calls chain before new PlaylistController(builder) reads the
 * fields. repeatMode is the only field with a default, OFF; the others stay null unless set.
 */
package com.mivorio.dev15759.app15042;

import android.content.Context;
import android.view.View;

/**
 * Collects the settings a PlaylistController is made from.
 */
public class PlaylistBuilder {
	final Context context;
	/**
	 * Required asset path of the playlist file. PlaylistController takes the folder from it and
	 * opens it, so a null name throws there.
	 */
	String name;
	View.OnClickListener listener;
	AdvanceMode advanceMode;
	OrderMode orderMode;
	RepeatMode repeatMode = RepeatMode.OFF;

	public PlaylistBuilder(Context context) {
		this.context = context;
	}

	public PlaylistBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public PlaylistBuilder setListener(View.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	public PlaylistBuilder setAdvanceMode(AdvanceMode advanceMode) {
		this.advanceMode = advanceMode;
		return this;
	}

	public PlaylistBuilder setOrderMode(OrderMode orderMode) {
		this.orderMode = orderMode;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
		return this;
	}
}
