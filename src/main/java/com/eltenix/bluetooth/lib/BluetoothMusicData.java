/*
 * Serializable value passed from the service with each music report. All fields are set once in
 * the constructor and only read afterwards, so each new report is a new object.
 */
package com.eltenix.bluetooth.lib;

import java.io.Serializable;

/**
 * The A2DP player's state: notify type 0 reports new ID3 data, anything else the play state
 * (play_status: BluetoothManager.MUSIC_STATE_*).
 */
public class BluetoothMusicData implements Serializable {
    private int notifyType;
    private String title;
    private String artist;
    private String album;
    private int play_status;

    /**
     * Strings are stored as passed, null included.
     */
    public BluetoothMusicData(int notifyType, String title, String artist, String album, int play_status) {
        this.notifyType = notifyType;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.play_status = play_status;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public int getPlay_status() {
        return play_status;
    }
}
