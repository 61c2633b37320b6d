/*
 * Callbacks for music init success, new ID3 info and play state changes; the last two carry
 * BluetoothMusicData.
 */
package com.eltenix.bluetooth.Listener;

import com.eltenix.bluetooth.lib.BluetoothMusicData;

public interface BTMusicListener {
    void onNotifyBTMusicInitSuccess();

    void onNotifyBTMusicID3Info(BluetoothMusicData bluetoothMusicData);

    void onNotifyBTMusicPlayState(BluetoothMusicData bluetoothMusicData);
}
