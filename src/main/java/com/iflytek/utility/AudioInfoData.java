/*
 * Holds the scanned local audio files in a serializable list, so a whole scan can be stored and
 * read back. hasData tells an empty scan from a filled one.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scanned list of local audio files, as AudioInfoCache stores it.
 */
public class AudioInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<AudioInfo> mAudioList = new ArrayList<AudioInfo>();

    public boolean hasData() {
        return !mAudioList.isEmpty();
    }
}
