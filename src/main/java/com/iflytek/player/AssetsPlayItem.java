/*
 * Wraps one file from the app's assets as a playable item. The constructor opens the file at once
 * and keeps its descriptor, start offset and length, which AssetsPlayer passes to MusicPlayer so
 * the asset plays as a slice of a shared file. Two items match when their file names are equal
 * ignoring case, and release closes the asset descriptor.
 */
package com.iflytek.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class AssetsPlayItem extends PlayableItem {
	private AssetFileDescriptor assetFd;
	private FileDescriptor fileDescriptor;
	private long startOffset, length;
	private String fileName;

	public FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}

	@Override
	protected boolean matchesItem(PlayableItem other) {
		// The cast requires other to be an AssetsPlayItem, and a null fileName never matches.
		AssetsPlayItem assets = (AssetsPlayItem) other;
		return fileName != null && fileName.equalsIgnoreCase(assets.fileName);
	}

	public AssetsPlayItem(Context context, String fileName) {
		super();
		if (fileName == null)
			throw new IllegalArgumentException("AssetsPlayItem: 文件名不能为空");
		try {
			this.fileName = fileName;
			assetFd = context.getAssets().openFd(fileName);
			fileDescriptor = assetFd.getFileDescriptor();
			startOffset = assetFd.getStartOffset();
			length = assetFd.getLength();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("AssetsPlayItem: 文件不存在");
		}

	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_Assets;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeAssets;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public long getLength() {
		return length;
	}

	@Override
	public void release() {
		if (assetFd != null) {
			try {
				assetFd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			assetFd = null;
		}
	}
}
