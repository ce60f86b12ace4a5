/*
 * Adapts a PlaylistController to a ListView, reading the count and titles from the controller on
 * every call, so changes show once notifyDataSetChanged is called. Positions here are the
 * controller's item indexes; the ListView shifts them past any header views.
 */
package com.mivorio.dev15759.app15042;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's titles, one simple row each.
 */
public class PlaylistAdapter extends BaseAdapter {
	final LayoutInflater inflater;
	final PlaylistController playlist;

	public PlaylistAdapter(Context context, PlaylistController playlist) {
		inflater = LayoutInflater.from(context);
		this.playlist = playlist;
	}

	@Override
	public int getCount() {
		return playlist.getCount();
	}

	@Override
	public Object getItem(int position) {
		return playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since items have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused without checking their type. This holds because every row comes
		// from simple_list_item_1, whose root is a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(playlist.getItem(position).title);
		return row;
	}
}
