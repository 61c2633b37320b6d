/*
 * Decodes MCU packets by command byte and forwards the result to at most one registered listener
 * per event kind. parse switches on the command and calls a private decoder. A decoder skips the
 * callback when its listener is unset or the data is null, and each decoder also tests data_len.
 * Any exception thrown while decoding or inside a listener is caught and printed in parse, so it
 * never reaches the caller. Listeners run on whichever thread calls parse.
 */
package com.eltenix.protocol;

import android.annotation.SuppressLint;

import com.eltenix.common.LogUtils;
import com.eltenix.common.XUtils;
import com.eltenix.key.KeyDef;

public class McuParse extends CmdDef {

    private static final String TAG = "McuParse";

    public enum BatteryState {
        BATTERY_LOW(0),
        BATTERY_HIGH(1);
        public int nativeInt;

        BatteryState(int ni) {
            nativeInt = ni;
        }

        /**
         * Same index rule as in the other enums: only 0 and 1 map to a value.
         */
        private static BatteryState[] sTypes = {
                BATTERY_LOW, BATTERY_HIGH
        };

        public static BatteryState nativeToType(int ni) {
            return sTypes[ni];
        }
    }


    public interface PowerListener {
        void updatePower(boolean power);
    }

    public interface BatteryListener {
        void updateBattery(BatteryState state);
    }

    public interface BrakeListener {
        void onBrake(boolean brake);
    }

    public interface BackCarListener {
        void onBackCar(boolean back);
    }

    public interface MuteListener {
        void onMute(boolean mute);
    }

    public interface SystemTimeListener {
        void updateSystemDate(int year, int month, int day);

        void updateSystemTime(int hour, int minute, int second);
    }

    public interface McuVersionListener {
        void updateMcuVersion(String version);
    }

    public interface LampListener {
        void onLamp(boolean on);
    }

    public enum LearnState {
        LEARN_IDLE(0),
        LEARN_START(1),
        LEARN_UNDER(2),
        LEARN_FAILED_AD_INVALID(3),
        LEARN_FAILED_AD_SAME(4),
        LEARN_FAILED_AD_DYN(5),
        LEARN_FAILED_AD_TIMEOUT(6),
        LEARN_FAILED_KEY_INVALID(7),
        LEARN_SUCCESS(8);
        public int nativeInt;

        LearnState(int ni) {
            nativeInt = ni;
        }

        /**
         * Order must match nativeInt because nativeToType indexes this array; any value outside
         * 0..8, including a negative byte, throws ArrayIndexOutOfBoundsException, which parse
         * catches, dropping the packet.
         */
        private static LearnState[] sTypes = {
                LEARN_IDLE, LEARN_START, LEARN_UNDER, LEARN_FAILED_AD_INVALID,
                LEARN_FAILED_AD_SAME, LEARN_FAILED_AD_DYN, LEARN_FAILED_AD_TIMEOUT,
                LEARN_FAILED_KEY_INVALID, LEARN_SUCCESS
        };

        public static LearnState nativeToType(int ni) {
            return sTypes[ni];
        }
    }

    public interface KeyListener {
        void onKeyClick(KeyDef.KeyType key, KeyDef.KeyAction action);
    }

    public interface WheelKeyLearnListener {
        void updateLeaningResult(KeyDef.KeyType result, LearnState type);
    }


    /**
     * Each slot holds one callback: a setter replaces the previous one, and null silences that
     * event.
     */
    private PowerListener mPowerListener;
    private BatteryListener mBatteryListener;
    private BrakeListener mBrakeListener;
    private BackCarListener mBackCarListener;
    private MuteListener mMuteListener;
    private SystemTimeListener mSystemTimeListener;
    private McuVersionListener mMcuVersionListener;
    private LampListener mLampListener;
    private KeyListener mKeyListener;
    private WheelKeyLearnListener mWheelKeyLearnListener;

    public void setPowerListener(PowerListener powerListener) {
        this.mPowerListener = powerListener;
    }

    public void setBatteryListener(BatteryListener batteryListener) {
        this.mBatteryListener = batteryListener;
    }

    public void setBrakeListener(BrakeListener brakeListener) {
        this.mBrakeListener = brakeListener;
    }

    public void setBackCarListener(BackCarListener backCarListener) {
        this.mBackCarListener = backCarListener;
    }

    public void setMuteListener(MuteListener muteListener) {
        this.mMuteListener = muteListener;
    }

    public void setSystemTimeListener(SystemTimeListener systemTimeListener) {
        this.mSystemTimeListener = systemTimeListener;
    }

    public void setMcuVersionListener(McuVersionListener mcuVersionListener) {
        this.mMcuVersionListener = mcuVersionListener;
    }

    public void setLampListener(LampListener lampListener) {
        this.mLampListener = lampListener;
    }

    public void setKeyListener(KeyListener listener) {
        this.mKeyListener = listener;
    }

    public void setWheelKeyLearnListener(WheelKeyLearnListener listener) {
        this.mWheelKeyLearnListener = listener;
    }


    private void _parsePower(byte[] datas, int len) throws Exception {
        if (mPowerListener != null && datas != null && len > 0) {
            // Only exactly 1 counts as on; any other value reports false.
            mPowerListener.updatePower((datas[0] == 1));
        }
    }

    private void _parseBattery(byte[] datas, int len) throws Exception {
        if (mBatteryListener != null && datas != null && len > 0) {
            // Values other than 0 and 1 are ignored without a callback.
            if (datas[0] == 0) {
                mBatteryListener.updateBattery(BatteryState.BATTERY_LOW);
            } else if (datas[0] == 1) {
                mBatteryListener.updateBattery(BatteryState.BATTERY_HIGH);
            }
        }
    }

    private void _parseBrake(byte[] datas, int len) throws Exception {
        if (mBrakeListener != null && datas != null && len > 0) {
            // Any nonzero byte means true, unlike the power decoder, which needs exactly 1.
            mBrakeListener.onBrake((datas[0] != 0));
        }
    }

    private void _parseBackCar(byte[] datas, int len) throws Exception {
        if (mBackCarListener != null && datas != null && len > 0) {
            mBackCarListener.onBackCar((datas[0] != 0));
        }
    }

    private void _parseMute(byte[] datas, int len) throws Exception {
        if (mMuteListener != null && datas != null && len > 0) {
            mMuteListener.onMute((datas[0] != 0));
        }
    }

    private void _parseSystemTime(byte[] datas, int len) throws Exception {
        if (mSystemTimeListener != null && datas != null) {
            // The first byte selects date or time. A date needs five bytes, with the year rebuilt
            // from hundreds and remainder, e.g. 0, 12, 34, 5, 6 reports year 1234, month 5, day 6.
            // Bytes are signed, so values above 127 arrive negative.
            if (datas[0] == 0 && len >= 5) {
                mSystemTimeListener.updateSystemDate((datas[1] * 100 + datas[2]), datas[3], datas[4]);
            } else if (datas[0] == 1 && len >= 4) {
                // Time sub-type 1 needs at least four bytes: hour, minute, second.
                mSystemTimeListener.updateSystemTime(datas[1], datas[2], datas[3]);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void _parseMcuVersion(byte[] datas, int len) throws Exception {
        if (mMcuVersionListener != null && datas != null && len > 0) {
            // Bytes 1 to 6 become two-digit fields after a fixed prefix and byte 0 is not read,
            // e.g. 12, 34, 5, 6, 7, 8 gives "JAC 1234-05-06 07:08".
            mMcuVersionListener.updateMcuVersion(String.format("JAC %02d%02d-%02d-%02d %02d:%02d",
                    datas[1], datas[2], datas[3], datas[4], datas[5], datas[6]));
        }
    }

    private void _parseLamp(byte[] datas, int len) throws Exception {
        if (mLampListener != null && datas != null && len > 0) {
            mLampListener.onLamp((datas[0] != 0));
        }
    }

    private void _parseKey(byte[] datas, int len) throws Exception {
        // Needs two bytes: the key code first, then the action, each mapped through the KeyDef
        // lookups.
        if (mKeyListener != null && datas != null && len > 1) {
            mKeyListener.onKeyClick(KeyDef.KeyType.nativeToType(datas[0]), KeyDef.KeyAction.nativeToType(datas[1]));
        }
    }

    private void _parseWheelLearning(byte[] datas, int len) throws Exception {
        // Byte 0 is the learn state and byte 2 the key; byte 1 is not read, yet three bytes are
        // required.
        if (mWheelKeyLearnListener != null && datas != null && len > 2) {
            mWheelKeyLearnListener.updateLeaningResult(KeyDef.KeyType.nativeToType(datas[2]), LearnState.nativeToType(datas[0]));
        }
    }


    /**
     * McuClient calls this on its worker thread when it is set as the parser; length checks use
     * data_len, not the array length.
     */
    public void parse(byte cmd, byte[] datas, int data_len) {

        try {
            // cmd is a signed byte, so cases -128 and -125 match the byte values 0x80 and 0x83.
            switch (cmd) {
                case 0: {
                    _parsePower(datas, data_len);
                    break;
                }
                case 2: {
                    _parseBattery(datas, data_len);
                    break;
                }
                case 4: {
                    _parseBrake(datas, data_len);
                    break;
                }
                case 5: {
                    _parseBackCar(datas, data_len);
                    break;
                }
                case 7: {
                    _parseMute(datas, data_len);
                    break;
                }
                case 9: {
                    _parseSystemTime(datas, data_len);
                    break;
                }
                case 10: {
                    _parseMcuVersion(datas, data_len);
                    break;
                }
                case 11: {
                    _parseLamp(datas, data_len);
                    break;
                }
                case 32: {
                    _parseKey(datas, data_len);
                    break;
                }
                // Known commands that need no parsing here
                case -128:
                case -125:
                case 16:
                case 19:
                    break;
                // Unknown commands are only logged, not passed to any listener.
                default: {
                    LogUtils.LOGE(TAG, "parse: unknown cmd:" + XUtils.Byte2Hex(cmd));
                }
                break;
                // Placed after default but still matched by value, since label order does not
                // affect which case a switch selects.
                case 18: {
                    _parseWheelLearning(datas, data_len);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
