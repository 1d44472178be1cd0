/*
 * Passed to supportsType so a player can say whether it plays this type.
 */
package com.iflytek.player;

/**
 * 播放项的类型，决定由哪个播放器播放。
 */
public enum PlayerType {
	TypeTTS, TypeNetMusic, TypeLocalMusic, TypePCM, TypeAssets
}
