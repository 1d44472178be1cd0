/*
 * Reads a list of PCM files as one continuous stream, running an equalizer, a fade-in and a
 * fade-out over each buffer read. Start offset, total length and fade lengths are converted from
 * ms to bytes with the item's format; setTotalMs must precede setFadeOutMs because the fade-out
 * start is taken from the total. The first read opens the file holding the start offset, later
 * reads move from file to file, and -1 comes after the last.
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 包含多个pcm文件的对象。
 */
public class MultiFilePcmItem extends PcmItem {

	private List<String> files = new ArrayList<String>();
	private AudioFormat format = new AudioFormat();

	private int fileIndex = 0;
	private long length = 0;

	private RandomAccessFile currentFile;
	private long remainingBytes;
	
	//均衡器句柄
	private long equalizerHandle = -1;
	
	//淡入参数
	private long fadeInLength; //淡入阶段共需要读取的数据长度
	private long fadeInPosition = 0; //淡入阶段已读的数据长度
	//淡出参数
	private long fadeOutStart; //淡出阶段开始读取数据的位置（即读总长度-fadeOutLength）
	private long fadeOutLength; //淡出阶段的数据参数
	
	private long bytesRead = 0; //总共已读取的数据长度
	private long totalBytes; //总共的数据长度
	private int fadeInMs = 0;//淡入时间设置
	private int fadeOutMs = 0;//淡出时间设置
	private int eqMode;
	private int sessionId;
	
	@Override
	protected boolean matchesItem(PlayableItem item) {
		return this.sessionId == ((MultiFilePcmItem)item).sessionId;
	}
	
	/**
	 * Every file must exist at construction or IllegalArgumentException names it; the native
	 * equalizer instance is created here for the given rate and channels.
	 */
	public MultiFilePcmItem(int sessionId, String[] files, int sampleRate,
			int channels, int bitsPerSample) {
		this.sessionId = sessionId;
		length = 0;
		for (String file : files) {
			File f = new File(file);
			if (!f.exists()) {
				throw new IllegalArgumentException("文件：" + file + "不存在");
			}
			length += f.length();
			this.files.add(file);
		}
		format.sampleRate = sampleRate;
		format.channels = channels;
		format.bitsPerSample = bitsPerSample;
		totalBytes = length;
		bytesRead = 0;
		//初始化均衡器
		initEqualizer();
		this.eqMode = 1;
	}

	/**
	 * Turns the start offset from setStartPosition into a file index and a byte offset inside that
	 * file. For files of 1000 and 2000 bytes, 1500 gives index 1 and offset 500. An offset at or
	 * past the total length runs past the last file.
	 */
	private int computeStartOffset() {
		fileIndex = 0;
		while (remainingBytes > 0) {
			String file = files.get(fileIndex);
			File f = new File(file);
			int len = (int) f.length();
			if (remainingBytes < len) {
				break;
			}

			remainingBytes -= len;
			fileIndex++;
		}

		int cutBytes = (int) remainingBytes;
		// 16-bit samples take two bytes, so an odd offset is rounded up to a sample boundary: 501
		// becomes 502.
		if (format.bitsPerSample == 16 && cutBytes % 2 != 0) {
			cutBytes += 1;
		}
		remainingBytes = 0;
		return cutBytes;
	}
	
	/**
     * 初始化均衡器
     */
    private void initEqualizer(){
    	Equalizer.init();
    	equalizerHandle = Equalizer.EqCreateInst(format.sampleRate, format.channels);
    }

    private byte[] applyFadeIn(byte[] buffer, int dataNum){
    	if(buffer == null || buffer.length <=0){
    		return null;
    	}
    	//淡入长度还未读完或淡入时长尚未达到
		if(fadeInLength > 0 && fadeInPosition < fadeInLength){
			//需要淡入处理的数据数量
			int fadeInBytes = dataNum;
			// Counts the part of this read still inside the fade: with 1000 fade bytes, 800
			// already done and 4096 read, it is 200, so fadeInPosition reaches 1000 and later
			// reads skip fading.
			for (int i = 0; i < dataNum; i++) {
				if(fadeInPosition + i >= fadeInLength){
					fadeInBytes = i;
					break;
				}
			}
			FadeInAndFadeOut.fadeProcess(buffer, (int)fadeInPosition, (int)fadeInLength, FadeInAndFadeOut.MODE_FADE_IN, format.channels);
			fadeInPosition += fadeInBytes;
		}
		return buffer;
    }
    
    private void applyEqualizer(byte[] buffer) throws IOException{
    	if(equalizerHandle > 0)
    		EqualizerProcessor.process(equalizerHandle, buffer, eqMode);
    }
	
    private byte[] applyFadeOut(byte[] buffer, int dataNum){
    	if(buffer == null || buffer.length <=0){
    		return null;
    	}
    	//有设置淡出时长
		if(fadeOutLength > 0){
			//已经读取的数据累加
			bytesRead += dataNum;
			//判断是否已经达到淡出阶段
			if(bytesRead >= fadeOutStart){
				//超出淡出起点的数据长度
				int bytesPastStart = (int)(bytesRead - fadeOutStart);
				// The position passed is the bytes left before the end, and fadeOutStart then
				// catches up to bytesRead. Example: total 100000, fade 20000, start 80000; at
				// bytesRead 84096 the call gets 20000 and start becomes 84096, and the next 4096
				// bytes give 15904.
				FadeInAndFadeOut.fadeProcess(buffer, (int)(totalBytes - fadeOutStart), (int)fadeOutLength, FadeInAndFadeOut.MODE_FADE_OUT, format.channels);
				fadeOutStart += bytesPastStart;
			}
		}
		return buffer;
    }
    
	@Override
	public int read(byte[] buffer) throws IOException {
		// Opening is lazy, so setStartPosition must come before the first read; after closeFile
		// the consumed offset is 0 and reading restarts at the first file.
		if (null == currentFile) {
			int positionOnCurrent = computeStartOffset();
			String file = files.get(fileIndex);
			currentFile = new RandomAccessFile(file, "r");
			currentFile.skipBytes(positionOnCurrent);
		}
		int ret = currentFile.read(buffer);
		// An empty read advances to the next file and retries; -1 is returned only once the last
		// file is exhausted.
		while (ret <= 0) {
			fileIndex++;
			// 两种情况：1，之前就是在读最后一个文件，则返回-1，表示已经全部读完
			// 2，当前读完的不是最后一个文件，则读下一个
			if (fileIndex >= files.size()) {
				return -1;
			} else {
				currentFile.close();
				currentFile = new RandomAccessFile(files.get(fileIndex), "r");
			}
			ret = currentFile.read(buffer);
		}
		// Equalizer first, then fade-in, then fade-out, all on the caller's buffer; the byte count
		// from the file read is returned.
		applyEqualizer(buffer);
		// 1.淡入处理
		applyFadeIn(buffer, ret);
		// 2.淡出处理
		applyFadeOut(buffer, ret);
		return ret;
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	@Override
	public int getLength() {
		return (int) length;
	}

	@Override
	public int getStartPosition() {
		return startPosition;
	}
	
	private int startPosition;
	/**
	 * Also seeds bytesRead so fade-out progress counts from the offset. Example: 16-bit, 16000 Hz,
	 * mono, 1500 ms gives 256000*1500/8000 = 48000 bytes.
	 */
	public void setStartPosition(int ms) {
		startPosition = ms;
		remainingBytes = (long) (format.bitsPerSample * format.sampleRate * format.channels) * ms / 8000;
		bytesRead = remainingBytes;
	}
	public void setTotalMs(int ms) {
		totalBytes = (long) (format.bitsPerSample * format.sampleRate * format.channels) * ms / 8000;
	}
	public void setFadeInMs(int ms) {
		fadeInMs = ms;
		if(fadeInMs > 0){
			fadeInLength = (long) fadeInMs * format.bitsPerSample * format.sampleRate * format.channels / 8000;
		}else{
			fadeInLength = 0;
		}
		fadeInPosition = 0;
	}
	public void setFadeOutMs(int ms) {
		fadeOutMs = ms;
		if(fadeOutMs > 0){
			fadeOutLength = (long) fadeOutMs * format.bitsPerSample * format.sampleRate * format.channels / 8000;
			if(totalBytes >= fadeOutLength)
				fadeOutStart = totalBytes - fadeOutLength;
		}else{
			fadeOutLength = 0;
		}
	}

	@Override
	public void release() throws IOException {
		closeFile();
	}
	
	public void closeFile() throws IOException {
		fileIndex = 0;
		if(currentFile != null) {
			currentFile.close();
			currentFile = null;
		}
	}
	
	public void setEqMode(int eqMode) {
		this.eqMode = eqMode;
	}

	@Override
	public PlayableItemType getType() {
		return PlayableItemType.Type_MultiPCM;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypePCM;
	}

	@Override
	public boolean isNetworkItem() {
		return false;
	}

	@Override
	public boolean isLocalItem() {
		return true;
	}
	
	/**
	 * Separate from release, which only closes the file; the handle becomes -1 so a second call
	 * does nothing.
	 */
	public void releaseEqualizer(){
		if(equalizerHandle > 0) {
			Equalizer.EqDestInst(equalizerHandle);
			equalizerHandle = -1;
		}
	}

}
