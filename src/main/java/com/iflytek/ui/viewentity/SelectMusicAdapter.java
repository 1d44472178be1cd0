package com.iflytek.ui.viewentity;

/**
 * The list of local songs to pick from. So far only the row model that AudioInfo implements; the
 * create-tab issue completes the adapter.
 */
public class SelectMusicAdapter {

    /** One song row: its shown title. */
    public interface SelectAudioDataModel {
        String getTitle();
    }
}
