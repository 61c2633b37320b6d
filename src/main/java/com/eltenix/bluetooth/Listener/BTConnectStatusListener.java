/*
 * Single callback for a change of the Bluetooth connection state, given as a byte.
 */
package com.eltenix.bluetooth.Listener;

public interface BTConnectStatusListener {
    // state: BluetoothManager.BT_CONNECT_IS_*
    void onNotifyBTConnectStateChange(byte state);
}
