/*
 * Holds the states alone; which transitions happen is up to the players that set them.
 */
package com.iflytek.player;

/**
 * 播放器状态。UNINIT: no player yet; READY: idle, nothing playing; OPENING: the source is being
 * opened; PREPARE: prepared, about to start; PLAYING and PAUSED.
 */
public enum PlayState {
	UNINIT, READY, OPENING, PREPARE, PLAYING, PAUSED
}
