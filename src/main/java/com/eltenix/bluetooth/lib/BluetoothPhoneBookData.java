/*
 * Mutable serializable bean with a no-argument constructor; every field stays null or 0 until its
 * setter runs. The same class carries contacts, call log entries and live call reports between the
 * service and the listeners.
 */
package com.eltenix.bluetooth.lib;

import java.io.Serializable;

/** A contact, a call log entry (with its call type) or a call (phoneType: the call state). */
public class BluetoothPhoneBookData implements Serializable {
    private String phoneNumber;
    private String phoneName;
    /**
     * The call type is kept as a String, unlike the int call state.
     */
    private String phoneBookCallType;
    private int phoneType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneBookCallType() {
        return phoneBookCallType;
    }

    public void setPhoneBookCallType(String phoneBookCallType) {
        this.phoneBookCallType = phoneBookCallType;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }
}
