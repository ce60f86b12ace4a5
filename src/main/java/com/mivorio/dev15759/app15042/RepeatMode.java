/*
 * Chooses what onCompletion does: stop, replay the item, or advance with wrap.
 */
package com.mivorio.dev15759.app15042;

public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
