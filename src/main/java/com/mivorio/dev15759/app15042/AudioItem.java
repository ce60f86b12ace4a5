/*
 * An immutable pair that PlaylistController fills, with the folder already prefixed to the path,
 * and that AudioService opens from the assets.
 */
package com.mivorio.dev15759.app15042;

/**
 * One sound of a playlist: its title and the path of its asset.
 */
public class AudioItem {
	final String title;
	final String path;

	public AudioItem(String title, String path) {
		this.title = title;
		this.path = path;
	}
}
