/*
 * Represents one native audio chip, created through the native library with its bus, mute line,
 * volume range and optional volume curve. After creation it is addressed by the slot id that
 * creation returns. The constructor checks the curve and passes null in its place when any check
 * fails, while the range itself is still sent. Every later call forwards to a native function with
 * that slot id, and setVolume clamps to the stored range first.
 */
package com.eltenix.audio;

import android.util.Log;

public class AudioDevice {
    private static final String TAG = "AudioDevice";

    /**
     * Slot id returned by nativeCreate and passed to every native call; 0 until creation.
     */
    private int mId = 0;
    private int mVolumeMin = 0;
    private int mVolumeMax = 0;

    public AudioDevice(int chipId, int i2cBus, int muteGpio, int volumeMin, int volumeMax, float[] volumeCurve) {
        boolean bInvalidParam = false;
        mVolumeMin = volumeMin;
        mVolumeMax = volumeMax;
        // A negative chip id or bus index is only logged and does not block creation.
        if (chipId < 0 || i2cBus < 0) {
            Log.e(TAG, "audio device chip id " + AudioInc.ChipId.getName(chipId) + " or i2c bus index " + i2cBus + " not valid");
        }
        if (mVolumeMax <= mVolumeMin) {
            Log.w(TAG, "Set " + AudioInc.ChipId.getName(chipId) + " volume curve failed: max(" + mVolumeMax + ") <= min(" + mVolumeMin + ")");
            bInvalidParam = true;
        }
        if (null != volumeCurve) {
            int length = volumeCurve.length;
            // The curve needs one entry per volume step, strictly increasing: with min -60 and max
            // 0 it must hold 61 values, each greater than all earlier ones. Every failing pair is
            // logged, not just the first.
            if (length <= 1) {
                Log.w(TAG, "Set " + AudioInc.ChipId.getName(chipId) + " volume curve failed: length 0");
                bInvalidParam = true;
            }
            if (length != mVolumeMax - mVolumeMin + 1) {
                Log.w(TAG, "Set " + AudioInc.ChipId.getName(chipId) + " volume curve failed: invalid length(" + length + ")");
                bInvalidParam = true;
            }
            for (int i = 0; i < length - 1; ++i) {
                for (int j = i + 1; j < length; ++j) {
                    if (volumeCurve[i] >= volumeCurve[j]) {
                        Log.w(TAG, "Set " + AudioInc.ChipId.getName(chipId) + " volume curve failed: buf[" + i + "] >= buf[" + j +"]");
                        bInvalidParam = true;
                    }
                }
            }
        }

        mId = nativeCreate(chipId, i2cBus, muteGpio, mVolumeMin, mVolumeMax, bInvalidParam ? null : volumeCurve);
        Log.e(TAG, "create audio device " + AudioInc.ChipId.getName(chipId) + ", i2c bus index "+ i2cBus +", slotId " + mId);
    }

    /**
     * Returns the slot id from nativeCreate, not the chip id given to the constructor.
     */
    public int getChipId() {
        return mId;
    }

    public int getVolumeMin() {
        return mVolumeMin;
    }

    public int getVolumeMax() {
        return mVolumeMax;
    }

    public void destroy() {
        nativeDestroy(mId);
    }

    public void powerOn() {
        nativePowerOn(mId);
    }

    public void powerOff() {
        nativePowerOff(mId);
    }

    public void setMixer(boolean bMixerEnable) {
        nativeSetMixer(mId, bMixerEnable);
    }

    public void setMediaVolumePercent(int iPercent) {
        nativeSetMediaVolumePercent(mId, iPercent);
    }

    public void switchChannelTo(int chn) {
        nativeSwitchChannelTo(mId, chn);
    }

    public void setParam(int type, int val) {
        nativeSetParam(mId, type, val);
    }

    public void setSoftMute(boolean bMute) {
        nativeSetSoftMute(mId, bMute);
    }

    /**
     * Clamps to the stored range before the native call: with a range of -60 to 0, 5 becomes 0 and
     * -70 becomes -60.
     */
    public void setVolume(int dB) {
        int iVolume = 0;
        if (dB < mVolumeMin)
            iVolume = mVolumeMin;
        else if (dB >  mVolumeMax)
            iVolume = mVolumeMax;
        else iVolume = dB;
        nativeSetVolume(mId, iVolume);
    }

    static { System.loadLibrary("Jancarhw"); }

    private native int nativeCreate(int chipId, int i2cBus, int muteGpio, int volumeMin, int volumeMax, float[] volumeCurve);

    private native void nativeDestroy(int slotId);

    private native void nativePowerOn(int slotId);

    private native void nativePowerOff(int slotId);

    private native void nativeSwitchChannelTo(int slotId, int audioChannel);

    private native void nativeSetParam(int slotId, int type, int val);

    private native void nativeSetMixer(int slotId, boolean bMixerEnable);

    private native void nativeSetMediaVolumePercent(int slotId, int iPercent);

    private native void nativeSetSoftMute(int slotId, boolean bMute);

    private native void nativeSetVolume(int slotId, int iVolume);
}
