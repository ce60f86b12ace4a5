/*
 * The asset is parsed once, in the constructor, into an in-memory list. Only the current index and
 * the repeat mode change afterwards. AudioService moves the index and reads the current item,
 * while PlaylistAdapter reads the items by position.
 */
package com.mivorio.dev15759.app15042;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The sounds of a playlist asset, one "Title|file" a line, each file in the playlist's folder.
 * An unreadable playlist is empty.
 */
public class PlaylistController {
	final List<AudioItem> items = new ArrayList<AudioItem>();
	private int currentIndex;
	private RepeatMode repeatMode;

	public PlaylistController(PlaylistBuilder builder) {
		repeatMode = builder.repeatMode;
		// Keeps everything up to and including the last slash: "sounds/list.txt" gives lastIndexOf
		// 6 and the folder "sounds/". A name without a slash gives -1 + 1 = 0, an empty folder.
		String folder = builder.name.substring(0, builder.name.lastIndexOf('/') + 1);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(builder.context.getAssets().open(builder.name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int bar = line.indexOf('|');
				// Lines without a bar (index -1) and lines starting with one (an empty title) are
				// skipped. "Low Tone|low.ogg" becomes the title "Low Tone" and the path folder +
				// "low.ogg"; any later bars stay in the path.
				if (bar > 0)
					items.add(new AudioItem(line.substring(0, bar), folder + line.substring(bar + 1)));
			}
			reader.close();
		} catch (IOException e) {
			// Clearing drops the items read before a failure partway through, so a failed read
			// never leaves a partial list.
			items.clear();
		}
	}

	public int getCount() {
		return items.size();
	}

	public AudioItem getItem(int index) {
		return items.get(index);
	}

	/** The current item, or null when the playlist is empty. */
	public AudioItem getCurrentItem() {
		return items.isEmpty() ? null : items.get(currentIndex);
	}

	/**
	 * The index is not range-checked: it must lie in 0..getCount()-1, or getCurrentItem throws.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/** Moves one item forward (step 1) or back (step -1), wrapping at either end. */
	public void move(int step) {
		if (!items.isEmpty())
			currentIndex = (currentIndex + step + items.size()) % items.size();
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}
}
