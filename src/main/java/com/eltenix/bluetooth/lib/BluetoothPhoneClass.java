/*
 * Call control client on the shared Bluetooth binding: answers, rejects and ends calls, sends DTMF
 * tones, mutes the microphone and moves call audio, each with one service call. Events reach the
 * listener as numbers and call reports as BluetoothPhoneBookData; deinit unbinds and then drops
 * the listener.
 */
package com.eltenix.bluetooth.lib;

import android.content.Context;

import java.io.Serializable;

/** Bluetooth phone calls: the call state, answering, DTMF, microphone and audio direction. */
public class BluetoothPhoneClass extends BluetoothClient {
    // events (onListener what): 0 service ready, 1 SCO state (arg1), 100 device disconnected
    public interface onListChangeListener {
        void onListener(int what, int arg1, int arg2);

        void onPhoneData(BluetoothPhoneBookData bluetoothPhoneBookData);
    }

    /**
     * Call state values carried in the phoneType of call reports.
     */
    public static final int BLUETOOTH_PHONE_CALL_STATE_ACTIVE = 0;
    public static final int BLUETOOTH_PHONE_CALL_STATE_DIALING = 2;
    public static final int BLUETOOTH_PHONE_CALL_STATE_INCOMING = 4;
    public static final int BLUETOOTH_PHONE_CALL_STATE_TERMINATED = 7;
    /**
     * SCO values carried in arg1 of event 1.
     */
    public static final int BLUETOOTH_PHONE_SCO_DISCONNECT = 0;
    public static final int BLUETOOTH_PHONE_SCO_CONNECT = 2;

    private onListChangeListener mListener;

    public BluetoothPhoneClass() {
        super(IBluetoothService.PHONE, 0);
    }

    public void intiBluetoothPhoneCall(Context context, onListChangeListener listener) {
        mListener = listener;
        bind(context);
    }

    /**
     * unbind needs the context set by intiBluetoothPhoneCall, so calling this first throws.
     */
    public void deinitBluetoothPhoneCall() {
        unbind();
        mListener = null;
    }

    @Override
    void onMessage(int what, int arg1, int arg2, Serializable data) {
        if (mListener == null) return;
        if (data != null) mListener.onPhoneData((BluetoothPhoneBookData) data);
        else mListener.onListener(what, arg1, arg2);
    }

    public void acceptCall() {
        try {
            mService.acceptCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rejectCall() {
        try {
            mService.rejectCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void terminateCall() {
        try {
            mService.terminateCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code byte is passed to the service unchanged.
     */
    public void sendDTMFCode(byte code) {
        try {
            mService.sendDTMFCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchAudioMode(boolean towardsAG) {
        try {
            mService.switchAudioMode(towardsAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAudioTowardsAG() {
        try {
            return mService.isAudioTowardsAG();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False on failure is the same answer as audio not towards the AG, so the caller cannot
        // tell the two apart.
        return false;
    }

    public boolean isMicMute() {
        try {
            return mService.isMicMute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is also returned when the service is unreachable.
        return false;
    }

    public void muteMic(boolean mute) {
        try {
            mService.muteMic(mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRemoteAddr() {
        try {
            return mService.getRemoteAddr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the address could not be read.
        return null;
    }
}
