/*
 * Orders a PlaylistBuilder can carry: in sequence or shuffled.
 */
package com.mivorio.dev15759.app15042;

public enum OrderMode {
	SEQUENTIAL, SHUFFLE
}
