/*
 * Holds the shared audio constants and small value types used by AudioImpl: volume bounds and
 * adjust flags, the JacAudioStream enum with its numeric values, channel ids, stream types, focus
 * event codes and event payloads. JacAudioStream.nativeToType turns a number into an enum
 * constant, and Stream.Translate collapses each constant to one of three stream types. Those types
 * have the values 0, 2 and 3, which are themselves JacAudioStream numbers, so the two calls can be
 * chained back and forth. Channel and Stream also serve as mutable ranged values whose set methods
 * clamp the input and report whether it changed.
 */
package com.eltenix.audio;

import com.eltenix.utils.LogNameUtil;
import com.eltenix.utils.Logcat;

import java.util.ArrayList;

public class AudioInc {
    /**
     * VOLUME_MIN and VOLUME_MAX are the fallback bounds AudioImpl reports when AudioInfo has no
     * entry for a stream.
     */
    public static final int VOLUME_DEF = 10;
    public static final int VOLUME_SAFE = 15;
    public static final int VOLUME_MIN = 0;
    public static final int VOLUME_MAX = 40;
    public static final int VOLUME_CCD_DUCK_PERCENT = 40;

    /**
     * Flags for AudioImpl.adjustStreamVolume: -1, 0 and 1 step the volume down, keep it or step it
     * up, while -100, 100 and 101 select the mute actions.
     */
    public static final int EVENT_ADJUSTSTREAMVOLUME_ADD = 1;
    public static final int EVENT_ADJUSTSTREAMVOLUME_KEEP = 0;
    public static final int EVENT_ADJUSTSTREAMVOLUME_DEC = -1;
    public static final int EVENT_ADJUSTSTREAMVOLUME_MUTE = -100;
    public static final int EVENT_ADJUSTSTREAMVOLUME_UNMUTE = 100;
    public static final int EVENT_ADJUSTSTREAMVOLUME_REMUTE = 101;

    /**
     * Each constant's numeric value equals its ordinal, so nativeInt and ordinal can be used
     * interchangeably.
     */
    public enum JacAudioStream {
        JAC_STREAM_VOICE_CALL(0),
        JAC_STREAM_SYSTEM(1),
        JAC_STREAM_RING(2),
        JAC_STREAM_MUSIC(3),
        JAC_STREAM_ALARM(4),
        JAC_STREAM_NOTIFICATION(5),
        JAC_STREAM_BLUETOOTH_SCO(6),
        JAC_STREAM_SYSTEM_ENFORCED(7),
        JAC_STREAM_DTMF(8),
        JAC_STREAM_TTS(9),
        JAC_STREAM_GIS(10),
        JAC_STREAM_BACKCAR(11),
        JAC_STREAM_AUXIN(12),
        JAC_STREAM_NONE(13);
        ;

        JacAudioStream(int i) {
            nativeInt = i;
        }

        public int nativeInt;

        /**
         * Indexed by numeric value, so the order here must match the declaration order.
         * nativeToType throws ArrayIndexOutOfBoundsException for any value outside 0 to 13.
         */
        private static JacAudioStream sTypes[] = {
                JAC_STREAM_VOICE_CALL,
                JAC_STREAM_SYSTEM,
                JAC_STREAM_RING,
                JAC_STREAM_MUSIC,
                JAC_STREAM_ALARM,
                JAC_STREAM_NOTIFICATION,
                JAC_STREAM_BLUETOOTH_SCO,
                JAC_STREAM_SYSTEM_ENFORCED,
                JAC_STREAM_DTMF,
                JAC_STREAM_TTS,
                JAC_STREAM_GIS,
                JAC_STREAM_BACKCAR,
                JAC_STREAM_AUXIN,
                JAC_STREAM_NONE,
        };

        public static JacAudioStream nativeToType(int nativeInt) {
            return sTypes[nativeInt];
        }

    }

    ;

    /**
     * Ids 0 to 12 share their numbers with the JacAudioStream constants of the same name, and
     * RADIO 13 has the number of JAC_STREAM_NONE; ids above 13 have no JacAudioStream counterpart.
     */
    public static class Channel {
        public static final int VOICE_CALL = 0;
        public static final int SYSTEM = 1;
        public static final int RING = 2;
        public static final int MUSIC = 3;
        public static final int ALARM = 4;
        public static final int NOTIFICATION = 5;
        public static final int BLUETOOTH_SCO = 6;
        public static final int SYSTEM_ENFORCED = 7;
        public static final int DTMF = 8;
        public static final int TTS = 9;
        public static final int GIS = 10;
        public static final int BACKCAR = 11;
        public static final int AUXIN = 12;
        public static final int RADIO = 13;
        public static final int RADIO_TA = 14;
        public static final int TV = 21;
        public static final int AUX = 23;
        public static final int AV = 25;
        public static final int ANNOUNCE_MIC = 29;
        public static final int THIRDPARTY_CAR_TEL = 41;
        public static final int APPLE_CARPLAY_MEDIA = 51;
        public static final int APPLE_CARPLAY_ALARM = 52;
        public static final int APPLE_CARPLAY_SIRI = 53;
        public static final int APPLE_CARPLAY_TEL = 54;
        public static final int APPLE_USB_IPOD = 59;
        public static final int ANDROID_AUTO_MEDIA = 61;
        public static final int ANDROID_AUTO_ALARM = 62;
        public static final int ANDROID_AUTO_VOICE = 63;
        public static final int ANDROID_AUTO_TEL = 64;
        public static final int TBOX = 65;
        public static final int NONE = 66;

        /**
         * Names and lookups are delegated to LogNameUtil with the given fallback; getChannel
         * passes NONE as the value for an unknown name.
         */
        public static String getName(int channel) {
            return LogNameUtil.getName(channel, Channel.class, "Unknown audio channel: " + channel);
        }

        public static ArrayList<Integer> getChannels() {
            return LogNameUtil.getFields(Channel.class);
        }

        public static int getChannel(String name) {
            return LogNameUtil.getValue(Channel.class, name, NONE);
        }

        /**
         * True for the six ids AV, AUX, RADIO, RADIO_TA, TV and AUXIN, and false for every other
         * value.
         */
        public static boolean IsExternalChannel(int channel) {
            boolean bRet = false;
            switch (channel) {
                case AV:
                case AUX:
                case RADIO:
                case RADIO_TA:
                case TV:
                case AUXIN: {
                    bRet = true;
                    break;
                }
                default:
                    bRet = false;
                    break;
            }
            return bRet;
        }

        /**
         * These instance fields hold one ranged value, and the constructor starts mValue at the
         * default.
         */
        public int mId;
        public int mValue;
        public int mMin;
        public int mMax;
        public int mDefault;

        public Channel(int id, int min, int max, int defaultval) {

            mId = id;
            mMin = min;
            mMax = max;
            mDefault = defaultval;
            mValue = defaultval;
        }

        /**
         * Clamps to the range and returns true only when the stored value changes. With min 0, max
         * 40 and value 10, set(55) stores 40 and returns true, and a second set(55) returns false.
         */
        public boolean set(int val) {
            boolean bSet = false;
            if (val < mMin) {
                val = mMin;
            } else if (val > mMax) {
                val = mMax;
            }
            if (mValue != val) {
                bSet = true;
                mValue = val;
            }
            return bSet;
        }

        /**
         * With equal bounds, set can only ever store that single value.
         */
        public boolean isReadOnly() {
            return mMax == mMin;
        }

    }

    public static class Speaker {
        public static final int FL = 0;
        public static final int FR = 1;
        public static final int RL = 2;
        public static final int RR = 3;
        public static final int FAD = 4;
        public static final int BAL = 5;
        public static final int SWL = 6;
        public static final int SWR = 7;
    }

    public static class ChipId {
        public static final int TDA7729 = 1;

        public static final String getName(int id) {
            return LogNameUtil.getName(id, ChipId.class, "Unknown chip id: " + id);
        }
    }

    /**
     * Translate only ever returns STREAM_PHONE, STREAM_RING or STREAM_MUSIC; it never produces
     * STREAM_GIS or STREAM_NONE.
     */
    public static class Stream {
        public static final int STREAM_PHONE              =  0;
        public static final int STREAM_RING               =  2;
        public static final int STREAM_MUSIC              =  3;
        public static final int STREAM_GIS                =  10;
        public static final int STREAM_NONE               =  -1;

        public int mstream;
        public int mValue;
        public int mMin;
        public int mMax;
        public int mDefault;

        public Stream(int stream, int min, int max, int defaultval) {

            mstream = stream;
            mMin = min;
            mMax = max;
            mDefault = defaultval;
            mValue = defaultval;
        }

        /**
         * All fourteen JacAudioStream constants are listed, so STREAM_NONE is never returned for a
         * real constant, and a null argument throws a NullPointerException at the switch. Example:
         * JAC_STREAM_BLUETOOTH_SCO gives STREAM_PHONE 0, and JAC_STREAM_TTS gives STREAM_MUSIC 3.
         */
        public static int Translate(JacAudioStream stream) {
            int streamType = STREAM_NONE;
            Logcat.d("Translate JacAudioStream=" + stream);
            switch (stream) {
                case JAC_STREAM_GIS:
                case JAC_STREAM_MUSIC:
                case JAC_STREAM_BACKCAR:
                case JAC_STREAM_AUXIN: {
                    streamType = STREAM_MUSIC;
                }
                break;
                case JAC_STREAM_RING: {
                    streamType = STREAM_RING;
                }
                break;
                case JAC_STREAM_VOICE_CALL:
                case JAC_STREAM_BLUETOOTH_SCO: {
                    streamType = STREAM_PHONE;
                }
                break;

                case JAC_STREAM_SYSTEM:
                case JAC_STREAM_ALARM:
                case JAC_STREAM_NOTIFICATION:
                case JAC_STREAM_SYSTEM_ENFORCED:
                case JAC_STREAM_DTMF:
                case JAC_STREAM_TTS:
                case JAC_STREAM_NONE: {
                    streamType = STREAM_MUSIC;
                }
                break;


            }
            Logcat.d("Translate " + getName(streamType));
            return streamType;
        }

        public static String getName(int stream) {
            return LogNameUtil.getName(stream, Stream.class, "Unknown audio stream: " + stream);
        }

        /**
         * Clamps and reports a change in the same way as Channel.set.
         */
        public boolean set(int val) {
            boolean bSet = false;
            if (val < mMin) {
                val = mMin;
            } else if (val > mMax) {
                val = mMax;
            }
            if (mValue != val) {
                bSet = true;
                mValue = val;
            }
            return bSet;
        }

    }

    /**
     * Event codes handed to the platform's switchAudioTo; AudioImpl passes only
     * EVENT_AUDIOFOCUS_GAIN and EVENT_AUDIOFOCUS_LOSS.
     */
    public static class DurationHint {
        public static final int EVENT_AUDIOFOCUS_LOSS = 0;
        public static final int EVENT_LOSS_TRANSIENT_DUCK = 1;
        public static final int EVENT_AUDIOFOCUS_GAIN = 2;
        public static final int EVENT_GAIN_TRANSIENT_DUCK = 3;
    }

    /**
     * Carries a status code, expected to be one of the Status values STOP or START.
     */
    public static class EventVolumeStepStatus {
        public int mStatus;

        public static class Status {
            public static final int STOP = 0;
            public static final int START = 1;
        }

        public EventVolumeStepStatus(int status) {
            mStatus = status;
        }
    }

    public static class EventVolumeChanged {
        public int mId;
        public int mValue;
        public int mMax;

        /**
         * This constructor leaves mMax at 0; the three-argument form is needed when a maximum is
         * to be carried.
         */
        public EventVolumeChanged(int id, int value) {
            mId = id;
            mValue = value;
        }

        public EventVolumeChanged(int id, int value, int max) {
            this(id, value);
            mMax = max;
        }
    }

    public static class EventMuteChanged {
        public boolean mMute;
        public int mSource;

        /**
         * Pairs a mute state with the number of its source.
         */
        public EventMuteChanged(boolean mute, int source) {
            mMute = mute;
            mSource = source;
        }
    }
}
