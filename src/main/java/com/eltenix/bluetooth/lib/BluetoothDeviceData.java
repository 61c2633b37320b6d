/*
 * Serializable record of one remote device, passed from the service to BluetoothSetClass
 * listeners. The MAC address is fixed at construction, while name and connection status can be
 * updated through setters.
 */
package com.eltenix.bluetooth.lib;

import java.io.Serializable;

/** A remote device as the Bluetooth service reports it; status is BluetoothManager.BLUETOOTH_DEVICE_*. */
public class BluetoothDeviceData implements Serializable {
    private String remote_device_name;
    private String remote_device_macaddr;
    private int remote_connect_status;

    /**
     * Values are stored as given; a null name or address is not checked.
     */
    public BluetoothDeviceData(String name, String macaddr, int status) {
        remote_device_name = name;
        remote_device_macaddr = macaddr;
        remote_connect_status = status;
    }

    public String getRemote_device_name() {
        return remote_device_name;
    }

    public void setRemote_device_name(String name) {
        remote_device_name = name;
    }

    public String getRemote_device_macaddr() {
        return remote_device_macaddr;
    }

    public int getRemote_connect_status() {
        return remote_connect_status;
    }

    public void setRemote_connect_status(int status) {
        remote_connect_status = status;
    }
}
