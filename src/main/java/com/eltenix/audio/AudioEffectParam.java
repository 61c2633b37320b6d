/*
 * Holds one audio effect setting: its id, its range and its current value. Constant tables for
 * parameter ids, EQ modes and speaker positions map numbers to names for logs. set() clamps into
 * the range and reports whether the stored value changed; the balance/fade parameter packs two
 * values into one int and is clamped half by half.
 */
package com.eltenix.audio;

import com.eltenix.utils.LogNameUtil;

public class AudioEffectParam {
    // added to balance and fade so that neither half of the combined value is negative
    private static final int BALANCE_FADE_BASE = 100;

    public static class Id {
        public static final int MUTE                    = 1;
        public static final int MIXER                   = 2;
        public static final int VOLUME_MEDIA            = 11;
        public static final int VOLUME_BLUETOOTH        = 12;
        public static final int VOLUME_BLUETOOTH_RING   = 13;
        // media volume percent while the mixer plays prompts over radio/AV/AUX, 0-100
        public static final int VOLUME_ALARM            = 14;
        public static final int VOLUME_NAVIGATION       = 16;
        public static final int VOLUME_TTS              = 17;
        public static final int BASS                    = 21;
        public static final int MIDDLE                  = 22;
        public static final int TREBLE                  = 23;
        // balance in the high 16 bits, fade in the low 16 bits, see getBalanceFadeCombine
        public static final int BALANCE_FADE            = 24;
        public static final int POSITION                = 25;
        public static final int LOUDNESS                = 27;
        public static final int EQ_COUNT                = 31;
        public static final int EQ_MODE                 = 32;
        public static final int SUBWOOFER_SPEAKER       = 42;
        /**
         * Band gains take consecutive ids from here: getEqGainId(0) is 1000 and getEqGainId(3) is
         * 1003.
         */
        public static final int EQ_BAND0_GAIN           = 1000;

        public static int getEqGainId(int band) {
            return EQ_BAND0_GAIN + band;
        }

        public static String getName(int id) {
            return LogNameUtil.getName(id, Id.class, "Audio param id " + id);
        }
    }

    public static class EqMode {
        public static final int USER = 1;

        public static String getName(int eqMode) {
            return LogNameUtil.getName(eqMode, EqMode.class, "EQ mode " + eqMode);
        }
    }

    public static class Position {
        public static final int FL = 0;
        public static final int FR = 1;
        public static final int RL = 2;
        public static final int RR = 3;
        public static final int CENTER = 4;

        public static String getName(int position) {
            return LogNameUtil.getName(position, Position.class, "Unknown position " + position);
        }
    }

    public int mId;
    public int mValue;
    public int mMin;
    public int mMax;

    /**
     * defaultValue is stored without clamping, so it may sit outside min and max until the first
     * set().
     */
    public AudioEffectParam(int id, int min, int max, int defaultValue) {
        mId = id;
        mMin = min;
        mMax = max;
        mValue = defaultValue;
    }

    /**
     * A switch with range 0 to 1, where true is stored as 1.
     */
    public AudioEffectParam(int id, boolean defaultValue) {
        this(id, 0, 1, defaultValue ? 1 : 0);
    }

    /**
     * Example: balance -5 and fade 10 give (95 << 16) | 110 = 6226030. Fade plus the base must fit
     * in 16 bits for the two halves to stay apart.
     */
    public static int getBalanceFadeCombine(int balance, int fade) {
        return ((balance + BALANCE_FADE_BASE) << 16) | (fade + BALANCE_FADE_BASE);
    }

    private int clamp(int val) {
        return val < mMin ? mMin : (val > mMax ? mMax : val);
    }

    /**
     * Returns true only when the stored value changes. For BALANCE_FADE with min -10 and max 10, a
     * packed balance 5, fade 20 is split, fade is clamped to 10, and the result is repacked before
     * the compare.
     */
    public boolean set(int val) {
        if (mId == Id.BALANCE_FADE) {
            // min and max bound balance and fade each
            val = getBalanceFadeCombine(clamp((val >> 16) - BALANCE_FADE_BASE),
                    clamp((val & 0xFFFF) - BALANCE_FADE_BASE));
        } else {
            val = clamp(val);
        }
        if (mValue != val) {
            mValue = val;
            return true;
        }
        return false;
    }

    /**
     * With min equal to max, clamp has only one value it can return.
     */
    public boolean isReadOnly() {
        return mMax == mMin;
    }

    public String getName() {
        return Id.getName(mId);
    }
}
