/*
 * Turns system state updates that arrive over a binder into calls to overridable callback methods.
 * Each method of the IJacState stub wraps its argument in a Message: a boxed int, or a Bundle for
 * phone updates. It sends the Message with a `what` value from JSMSG to a shared Handler. The
 * Handler's callback maps the index back to a JSMSG, decodes the payload into a boolean, an enum
 * or a StorageState, and calls the matching empty On* method, which a subclass overrides. Since
 * the Handler is built without an explicit Looper, the object must be created on a thread that has
 * one, and every On* callback then runs on that thread rather than on a binder thread.
 */
package com.eltenix.state;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.eltenix.common.LogUtils;

public class JacState {
    // running index used to number the JSMSG types
    private static int STATE_POS = 0;

    // call state
    public static final String CALL_STATE = "call";
    public static final String CALL_NUMBER = "number";

    public enum eCallState {
        eCall_Active(0),
        eCall_Held(1),
        eCall_Dialing(2),
        eCall_Alerting(3),
        eCall_Incoming(4),
        eCall_Waiting(5),
        eCall_HeldByResponseAndHold(6),
        eCall_Terminated(7),
        eCall_Idle(8);

        /**
         * Looks the value up by array index, so any int outside 0 to 8 throws
         * ArrayIndexOutOfBoundsException instead of returning null.
         */
        public static eCallState nativeToType(int i) {
            return sTypes[i];
        }

        /**
         * The array order must match the nativeInt values, so that nativeToType(x.nativeInt)
         * returns x.
         */
        private static eCallState[] sTypes = {
                eCall_Active,
                eCall_Held,
                eCall_Dialing,
                eCall_Alerting,
                eCall_Incoming,
                eCall_Waiting,
                eCall_HeldByResponseAndHold,
                eCall_Terminated,
                eCall_Idle,
        };
        public int nativeInt;

        eCallState(int i) {
            nativeInt = i;
        }
    }

    // bt state
    public enum eBTState {
        eBT_Close(0),
        eBT_Open(1),
        eBT_Connect(2);

        /**
         * Accepts only 0, 1 or 2; any other value throws an index exception.
         */
        public static eBTState nativeToType(int i) {
            return sTypes[i];
        }

        private static eBTState[] sTypes = {
                eBT_Close,
                eBT_Open,
                eBT_Connect,
        };
        public int nativeInt;

        eBTState(int i) {
            nativeInt = i;
        }
    }

    // Power state
    public enum ePowerState {
        ePowerOn(0),
        ePowerSleep(1),
        ePowerStandby(2),
        ePowerOff(3);

        /**
         * Maps 0 to 3 by array index, so for example 2 yields ePowerStandby.
         */
        public static ePowerState nativeToType(int i) {
            return sTypes[i];
        }

        private static ePowerState[] sTypes = {
                ePowerOn,
                ePowerSleep,
                ePowerStandby,
                ePowerOff,
        };
        public int nativeInt;

        ePowerState(int i) {
            nativeInt = i;
        }
    }

    /**
     * Types of state update messages
     */
    public enum JSMSG {
        /**
         * Because of the shared counter, STATE_BRAKE gets 0 and STATE_STORAGE gets 10; inserting a
         * constant shifts every later value and needs the same slot in sTypes.
         */
        STATE_BRAKE(JacState.STATE_POS++),
        STATE_BACKCAR(JacState.STATE_POS++),
        STATE_DISPLAY(JacState.STATE_POS++),
        STATE_MUTE(JacState.STATE_POS++),
        STATE_BT(JacState.STATE_POS++),
        STATE_PHONE(JacState.STATE_POS++),
        STATE_LAMP(JacState.STATE_POS++),
        STATE_POWER(JacState.STATE_POS++),
        STATE_GIS(JacState.STATE_POS++),
        STATE_GPSVISABLE(JacState.STATE_POS++),
        STATE_STORAGE(JacState.STATE_POS++);

        public static JSMSG nativeToType(int i) {
            return sTypes[i];
        }

        /**
         * Has to list the constants in the order the counter numbered them, or the Handler would
         * dispatch a message to the wrong callback.
         */
        private static JSMSG[] sTypes = {
                STATE_BRAKE,
                STATE_BACKCAR,
                STATE_DISPLAY,
                STATE_MUTE,
                STATE_BT,
                STATE_PHONE,
                STATE_LAMP,
                STATE_POWER,
                STATE_GIS,
                STATE_GPSVISABLE,
                STATE_STORAGE
        };
        public int nativeInt;

        JSMSG(int i) {
            nativeInt = i;
        }
    }

    /**
     * Holds a bitmask of storage media, one bit per medium, as received from the STATE_STORAGE
     * update.
     */
    public static class StorageState {
        public static final int EXTERNAL = 0x01;//0B000001
        public static final int SDCARD1 = 0x02;//0B000010
        public static final int SDCARD2 = 0x04;//0B000100
        public static final int UDISK1 = 0x08;//0B001000
        public static final int UDISK2 = 0x10;//0B010000
        public static final int UDISK3 = 0x20;//0B100000
        public static final int UDISK4 = 0x40;//0B0100,0000
        public static final int UDISK5 = 0x80;//0B1000,0000
        /**
         * 0x08 + 0x10 + 0x20 + 0x40 + 0x80 = 0xF8, so it covers the five UDISK bits.
         */
        private static final int UDISK = 0xF8;//UDISK1+UDISK2 +UDISK3+UDISK4+UDISK5
        private static final int SDCARD = 0x06;//SDCARD1 + SDCARD2

        private int iStorageState = 0;

        public boolean isUsbMounted() {
            // For a state of 0x0A (SDCARD1 | UDISK1), 0x0A & 0xF8 = 0x08, so this returns true.
            return (iStorageState & UDISK) > 0;
        }

        public boolean isSdMounted() {
            return (iStorageState & SDCARD) > 0;
        }

        /**
         * True if any bit of the given mask is set, not all of them: with state 0x02,
         * isStorageMount(0x06) is true.
         */
        public boolean isStorageMount(int iPartState) {
            return (iStorageState & iPartState) > 0;
        }

        /**
         * Sets or clears only the given bits: starting from 0x02, setting 0x08 gives 0x0A, and
         * then clearing 0x02 leaves 0x08.
         */
        public void setStorageState(int iPartState, boolean bSet) {
            if (bSet) {
                iStorageState |= iPartState;
            } else {
                iStorageState &= (~iPartState);
            }
        }

        public StorageState() {
            iStorageState = 0;
        }

        public int toInteger() {
            return iStorageState;
        }

        public StorageState(int iState) {
            iStorageState = iState;
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so binder-thread calls
     * below are moved onto that thread in arrival order.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // msg.what carries the JSMSG nativeInt set by the stub, so this inverts it.
                JSMSG jsmsg = JSMSG.nativeToType(msg.what);
                LogUtils.LOGD("JacState:", "update: "+jsmsg + " state:" + msg.obj);
                switch (jsmsg) {
                    case STATE_BRAKE: {
                        // The obj is the Integer autoboxed by the stub; any nonzero value counts
                        // as true.
                        JacState.this.OnBrake((int) msg.obj != 0);
                        break;
                    }
                    case STATE_BACKCAR: {
                        JacState.this.OnBackCar((int) msg.obj != 0);
                        break;
                    }
                    case STATE_DISPLAY: {
                        JacState.this.OnDisplay((int) msg.obj != 0);
                        break;
                    }
                    case STATE_MUTE: {
                        JacState.this.OnMute((int) msg.obj != 0);
                        break;
                    }
                    case STATE_BT: {
                        JacState.this.OnBT(eBTState.nativeToType((int) msg.obj));
                        break;
                    }
                    case STATE_PHONE: {
                        // Phone updates carry a Bundle, because a Message holds only one obj and
                        // both the call state and the number are needed.
                        Bundle bundle = (Bundle) msg.obj;
                        eCallState callState = eCallState.nativeToType(bundle.getInt(CALL_STATE));
                        // Terminated (7) and Idle (8) report OnPhone(false), and every other state
                        // reports OnPhone(true); for example, Dialing (2) gives true.
                        switch (callState) {
                            case eCall_Terminated:
                            case eCall_Idle: {
                                JacState.this.OnPhone(false);
                                break;
                            }
                            default: {
                                JacState.this.OnPhone(true);
                                break;
                            }
                        }
                        // OnPhone, OnCall and OnCallEx are all called for each phone message, in
                        // that order.
                        JacState.this.OnCall(callState);
                        JacState.this.OnCallEx(callState, bundle.getString(CALL_NUMBER));
                        break;
                    }
                    case STATE_LAMP: {
                        JacState.this.OnLamp((int) msg.obj != 0);
                        break;
                    }
                    case STATE_POWER: {
                        JacState.this.OnPower(ePowerState.nativeToType((int) msg.obj));
                        break;
                    }
                    case STATE_GIS: {
                        JacState.this.OnGis((int) msg.obj != 0);
                        break;
                    }
                    case STATE_GPSVISABLE: {
                        JacState.this.OnGpsVisable((int) msg.obj != 0);
                        break;
                    }
                    case STATE_STORAGE: {
                        // Wraps the raw bitmask so that overrides can test mount bits.
                        JacState.this.OnStorage(new StorageState((int) msg.obj));
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets Handler.handleMessage run as well, and that method is empty
            // unless overridden.
            return false;
        }
    });

    /**
     * Handling system state updates
     */
    private Binder jacState = new IJacState.Stub() {
                @Override
                public void OnBrake(int iState) throws RemoteException {
                    // obtainMessage(what, obj) autoboxes the int into an Integer, which the
                    // Handler casts back.
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_BRAKE.nativeInt, iState));
                }

                @Override
                public void OnBackCar(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_BACKCAR.nativeInt, iState));
                }

                @Override
                public void OnDisplay(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_DISPLAY.nativeInt, iState));
                }

                @Override
                public void OnMute(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_MUTE.nativeInt, iState));
                }

                @Override
                public void OnBtConnect(int iBTState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_BT.nativeInt, iBTState));
                }

                @Override
                public void OnPhone(int iCallState, String iCallNumber) throws RemoteException {
                    // Packs both values under the CALL_STATE and CALL_NUMBER keys that the Handler
                    // reads back.
                    Bundle bundle = new Bundle();
                    bundle.putInt(CALL_STATE, iCallState);
                    bundle.putString(CALL_NUMBER, iCallNumber);
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_PHONE.nativeInt, bundle));
                }

                @Override
                public void OnLamp(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_LAMP.nativeInt, iState));
                }

                @Override
                public void OnPower(int iPowerState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_POWER.nativeInt, iPowerState));
                }

                @Override
                public void OnGis(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_GIS.nativeInt, iState));
                }

                @Override
                public void OnGpsVisable(int bState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_GPSVISABLE.nativeInt, bState));
                }

                @Override
                 public void OnStorage(int iState) throws RemoteException {
                    handler.sendMessage(handler.obtainMessage(JSMSG.STATE_STORAGE.nativeInt, iState));
                }
            };


    // brake state
    public void OnBrake(boolean bState) {
    }
    // reversing state
    public void OnBackCar(boolean bState) {
    }
    // display state
    public void OnDisplay(boolean bState) {
    }
    // mute state
    public void OnMute(boolean bState) {
    }
    // bt connect
    public void OnBT(eBTState eState) {
    }
    // call status
    public void OnCall(eCallState eState) {
    }
    // call status
    public void OnCallEx(eCallState eState, String number) {
    }
    // phone
    public void OnPhone(boolean bState) {
    }
    // lamp
    public void OnLamp(boolean bState) {
    }
    // Power state
    public void OnPower(ePowerState eState) {
    }
    // Gis
    public void OnGis(boolean bState) {
    }
    // gpsvisable
    public void OnGpsVisable(boolean bState) {
    }
    // Storage
    public void OnStorage(StorageState iState) {
    }

    /**
     * Returns the binder that receives the state updates
     */
    public IBinder asBinder() {
        // Hands out the same stub instance on every call, so every update sent to it comes back
        // into this object's Handler and On* callbacks.
        return jacState;
    }

}
