/*
 * Music client on the shared Bluetooth binding: forwards transport commands to the service and
 * caches the latest BluetoothMusicData the service posts, handing events and data to a single
 * listener.
 */
package com.eltenix.bluetooth.lib;

import android.content.Context;

import java.io.Serializable;

/** Bluetooth music: the phone's A2DP player, its ID3 data and play state. */
public class BluetoothMusicClass extends BluetoothClient {
    // events (onListener what): 0 service ready, 101 play state changed
    public interface onListChangeListener {
        void onListener(int what, int arg1, int arg2);

        void onBlueMusicData(BluetoothMusicData bluetoothMusicData);
    }

    private onListChangeListener mListener;
    private BluetoothMusicData mMusicData;

    public BluetoothMusicClass() {
        // The ready event id is 0.
        super(IBluetoothService.MUSIC, 0);
    }

    /**
     * The listener is stored before binding because onMessage drops anything that arrives while it
     * is null.
     */
    public void intiBluetoothMusic(Context context, onListChangeListener listener) {
        mListener = listener;
        bind(context);
    }

    @Override
    void onMessage(int what, int arg1, int arg2, Serializable data) {
        // The cache is updated even with no listener, so getBlueMusicData always reflects the last
        // report.
        if (data != null) mMusicData = (BluetoothMusicData) data;
        if (mListener == null) return;
        if (data != null) mListener.onBlueMusicData(mMusicData);
        else mListener.onListener(what, arg1, arg2);
    }

    /** the last ID3 data and play state reported, null before any */
    public BluetoothMusicData getBlueMusicData() {
        return mMusicData;
    }

    /**
     * A command sent before the service connects, or after it drops, meets a null mService; the
     * exception is printed and the command is lost.
     */
    public void play() {
        try {
            mService.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            mService.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void next() {
        try {
            mService.next();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prev() {
        try {
            mService.prev();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerState(boolean active) {
        try {
            mService.setPlayerState(active);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
