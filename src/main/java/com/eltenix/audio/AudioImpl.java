/*
 * Serves the IAudio binder interface by keeping audio state in an AudioInfo model and pushing
 * accepted changes to an AudioPlatform built on that model. Setters generally write the model
 * first and call the platform only when the model reports that the value changed, then notify the
 * single registered IAudioCallback. onAudioFocus turns audio focus events into channel switches or
 * mixer toggles, and after a duck loss a delayed Handler message switches the mixer off. Effect
 * settings are addressed by numeric param ids: id 1 is used as the mute flag, id 2 as the mixer
 * enable flag and id 14 as the analog media volume percent.
 */
package com.eltenix.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.eltenix.audio.AudioInc.Channel;
import com.eltenix.audio.AudioInc.JacAudioStream;
import com.eltenix.audio.AudioInc.Stream;
import com.eltenix.utils.Logcat;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
import static android.media.AudioManager.AUDIOFOCUS_LOSS;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
import static com.eltenix.audio.AudioInc.DurationHint.EVENT_AUDIOFOCUS_GAIN;
import static com.eltenix.audio.AudioInc.DurationHint.EVENT_AUDIOFOCUS_LOSS;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_ADD;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_DEC;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_KEEP;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_MUTE;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_REMUTE;
import static com.eltenix.audio.AudioInc.EVENT_ADJUSTSTREAMVOLUME_UNMUTE;
import static com.eltenix.audio.AudioInc.JacAudioStream.JAC_STREAM_BACKCAR;
import static com.eltenix.audio.AudioInc.JacAudioStream.JAC_STREAM_MUSIC;
import static com.eltenix.audio.AudioInc.JacAudioStream.nativeToType;
import static com.eltenix.audio.AudioInc.VOLUME_MAX;
import static com.eltenix.audio.AudioInc.VOLUME_MIN;

public class AudioImpl extends IAudio.Stub implements
        AudioInfo.AudioInfoCallback {
    /**
     * Message code posted to mMsgHandler; when it arrives the handler turns the mixer off.
     */
    private static final int MIXER_LOSS_DUCK = 0;
    private AudioInfo mAudioInfo;
    private AudioPlatform mAudioPlatform;
    private IAudioCallback mIAudioCallback;

    /**
     * AudioInfo is created and given this object as its callback before the AudioPlatform is built
     * from it and initialised, since the platform needs the model at construction.
     */
    public AudioImpl(Context context) {
        Logcat.d("onCreate start");
        mAudioInfo = new AudioInfo(context);
        mAudioInfo.setAudioInfoCallback(this);
        mAudioPlatform = new AudioPlatform(mAudioInfo);
        mAudioPlatform.init();
        Logcat.d("onCreate end");
    }

    /**
     * Load and save simply forward to AudioInfo and let its exceptions reach the caller.
     */
    public void loadDefault() throws Exception {
        if (mAudioInfo != null) {
            mAudioInfo.loadStreamVolumes();
        }
    }

    public void saveVolume() throws Exception {
        if (mAudioInfo != null) {
            mAudioInfo.saveStreamVolumes();
        }
    }

    /**
     * The stream number must be a JacAudioStream value from 0 to 13, otherwise nativeToType throws
     * and the method returns false. It also returns false for any other exception, such as a null
     * page name on a gain or loss. It returns true after handling, or when the hint matches none
     * of the cases.
     */
    public boolean onAudioFocus(int durationHint, int stream, String strPageName) {
        try {
            int id = stream;
            JacAudioStream audioStream = nativeToType(stream);
            // Focus changes for JAC_STREAM_BACKCAR are acknowledged with true and otherwise
            // ignored.
            if (audioStream == JAC_STREAM_BACKCAR) {
                Logcat.d("onAudioFocus Worry about JAC_STREAM_BACKCAR");
                return true;
            }
            switch (durationHint) {
                // gain
                case AUDIOFOCUS_GAIN:
                case AUDIOFOCUS_GAIN_TRANSIENT:
                    setAudioFocusGain(id, audioStream, EVENT_AUDIOFOCUS_GAIN, strPageName);
                    break;
                // loss
                case AUDIOFOCUS_LOSS:
                case AUDIOFOCUS_LOSS_TRANSIENT:
                    setAudioLoss(id, audioStream, EVENT_AUDIOFOCUS_LOSS, strPageName);
                    break;
                // gain_transient_may_duck
                case AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    // A transient duck gain only touches the mixer; the page name and stream type
                    // play no part.
                    setAudioTransientDuck(id);
                    break;
                // loss_transient_can_duck
                case AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // A duck loss does not act at once; it schedules the mixer to be switched off
                    // one second later.
                    setMixerLossDuck();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The three mute flags change only the mute state, and the three volume flags rewrite the
     * stream volume relative to its current value. The method returns the result of the single
     * setter that ran, or false when nothing was needed, for example MUTE while already muted, or
     * an unknown flag.
     */
    public boolean adjustStreamVolume(JacAudioStream stream, int adjustFlag) throws Exception {
        boolean bRet = false;
        boolean bMute = false;
        int ivolume = -1;
        boolean badjustMute = false;
        boolean badjustStream = false;

        switch (adjustFlag) {
            case EVENT_ADJUSTSTREAMVOLUME_MUTE:
                // MUTE and UNMUTE act only when the state differs from the request, while REMUTE
                // always toggles it.
                if (!getMute()) {
                    bMute = true;
                    badjustMute = true;
                }
                break;
            case EVENT_ADJUSTSTREAMVOLUME_REMUTE:
                bMute = !getMute();
                badjustMute = true;
                break;
            case EVENT_ADJUSTSTREAMVOLUME_UNMUTE:
                if (getMute()) {
                    bMute = false;
                    badjustMute = true;
                }
                break;
            case EVENT_ADJUSTSTREAMVOLUME_DEC:
                badjustStream = true;
                // Example: a stream at 10 becomes 9 here. From 0 this passes -1, because no bound
                // is applied in this method; any limit rests with AudioInfo.setStreamVolume.
                ivolume = getStreamVolume(stream);
                ivolume--;
                break;
            // KEEP rewrites the current value, which reaches the platform only if AudioInfo
            // reports a change.
            case EVENT_ADJUSTSTREAMVOLUME_KEEP:
                badjustStream = true;
                ivolume = getStreamVolume(stream);
                break;
            case EVENT_ADJUSTSTREAMVOLUME_ADD:
                badjustStream = true;
                ivolume = getStreamVolume(stream);
                ivolume++;
                break;
        }

        // The flag cases above are exclusive, so at most one setter runs and bRet reflects that
        // one.
        if (badjustStream) {
            bRet = setStreamVolume(stream, ivolume);
        }
        if (badjustMute) {
            bRet = setMute(bMute);
        }

        return bRet;
    }

    // 设置音量大小
    public boolean setStreamVolume(JacAudioStream stream, int index) throws Exception {
        Logcat.d("setStreamVolume " + stream.ordinal() + " " + index);
        boolean bRet = false;
        if (mAudioInfo == null || mAudioPlatform == null) {
            return bRet;
        }
        // The model, platform and callback are keyed by the enum ordinal, which equals nativeInt
        // because the constants are declared in order from 0 to 13. The platform and listeners
        // hear only of values that AudioInfo reports as changed.
        int id = stream.ordinal();
        if (mAudioInfo.setStreamVolume(id, index)) {
            bRet = true;
            mAudioPlatform.setVolume(id, index);
            onEventVolumeChanged(id, index);
        }
        return bRet;
    }

    /**
     * Falls back to VOLUME_MAX (40) when AudioInfo has no entry for the translated stream type;
     * getStreamMinVolume falls back to VOLUME_MIN (0) in the same way.
     */
    public int getStreamMaxVolume(JacAudioStream stream) throws Exception {
        int iMax = VOLUME_MAX;
        if (mAudioInfo != null) {
            Stream param = mAudioInfo.getStream(Stream.Translate(stream));
            if (param != null) {
                iMax = param.mMax;
            }
        }
        return iMax;
    }

    public int getStreamMinVolume(JacAudioStream stream) throws Exception {
        int iMin = VOLUME_MIN;
        if (mAudioInfo != null) {
            Stream param = mAudioInfo.getStream(Stream.Translate(stream));
            if (param != null) {
                iMin = param.mMin;
            }
        }
        return iMin;
    }


    /**
     * Reads by translated stream type, so JAC_STREAM_TTS and JAC_STREAM_MUSIC, for example, both
     * read the STREAM_MUSIC value. Returns 0 when AudioInfo is absent.
     */
    public int getStreamVolume(JacAudioStream stream) throws Exception {
        int iVol = 0;
        if (mAudioInfo != null) {
            iVol = mAudioInfo.getStreamVolumeValue(Stream.Translate(stream));
        }
        return iVol;
    }

    /**
     * Derives the stream type from the platform's current channel, with NONE treated as MUSIC.
     * Channel ids 0 to 13 pass through nativeToType and Translate; for example RADIO 13 becomes
     * JAC_STREAM_NONE and then STREAM_MUSIC 3. A channel above 13, such as TV 21, makes
     * nativeToType throw, and the preset JAC_STREAM_MUSIC value 3 is returned instead.
     */
    public int getStreamType() throws Exception {
        int stream = JAC_STREAM_MUSIC.nativeInt;
        try {
            int ichannel = mAudioPlatform.getCurChannel();
            if (ichannel == Channel.NONE) {
                ichannel = Channel.MUSIC;
            }
            stream = Stream.Translate(nativeToType(ichannel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Stores the flag as param 1, and only on a real change mutes the platform and notifies the
     * callback. Returns false when nothing changed or when an exception was caught.
     */
    public boolean setMute(boolean bMute) {
        boolean bRet = false;
        try {
            if (mAudioInfo == null || mAudioPlatform == null) {
                return bRet;
            }
            if (mAudioInfo.setParam(1, bMute ? 1 : 0)) {
                mAudioPlatform.setMute(bMute);
                onEventMuteChanged(bMute);
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * True only when param 1 holds exactly 1; a missing param reads as 0, so it counts as not
     * muted.
     */
    public boolean getMute() {
        return getParam(1) == 1;
    }


    /**
     * The page names "fm" and "avin" replace the focus stream number with the RADIO or AUXIN
     * channel id before the switch; any other name keeps the stream number as the channel id.
     * strPageName must not be null.
     */
    private void setAudioLoss(int id, JacAudioStream stream, int event, String strPageName) {
        Logcat.d("AUDIOFOCUS_LOSS ");
        if (strPageName.equals("fm")) {
            id = Channel.RADIO;
        } else if (strPageName.equals("avin")) {
            id = Channel.AUXIN;
        }
        if (mAudioPlatform != null) {
            mAudioPlatform.switchAudioTo(id, Stream.Translate(stream), event);
        }
    }

    /**
     * Uses the same channel override as setAudioLoss, but switches the mixer off first, so a gain
     * ends any mixing left by an earlier transient duck.
     */
    private void setAudioFocusGain(int id, JacAudioStream stream, int event, String strPageName) {
        Logcat.d("AUDIOFOCUS_GAIN " + strPageName);
        if (strPageName.equals("fm")) {
            id = Channel.RADIO;
        } else if (strPageName.equals("avin")) {
            id = Channel.AUXIN;
        }
        if (mAudioPlatform != null) {
            mAudioPlatform.setAudioMixer(false);
            mAudioPlatform.switchAudioTo(id, Stream.Translate(stream), event);
        }
    }

    private void setAudioTransientDuck(int id) {
        Logcat.d("AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
        if (mAudioPlatform != null) {
            // When the mixer flag (param 2) is 1, the stored analog media percent (param 14) is
            // applied before the mixer is enabled. With the flag off the mixer is still enabled,
            // but the percent is not reapplied.
            if (getParam(2) == 1) {
                mAudioPlatform.setAnalogMediaVolumePercent(getParam(14));
            }
            mAudioPlatform.setAudioMixer(true);
        }
    }

    private void setMixerLossDuck() {
        // Removing any pending message first means repeated duck losses within one second restart
        // the delay, so the mixer goes off once, one second after the last loss.
        mMsgHandler.removeMessages(MIXER_LOSS_DUCK);
        mMsgHandler.sendEmptyMessageDelayed(MIXER_LOSS_DUCK, 1000);
    }

    @Override
    public void registerCallback(IAudioCallback cb) throws RemoteException {
        mIAudioCallback = cb;
    }

    @Override
    public void unRegisterCallback(IAudioCallback cb) throws RemoteException {
        // Clears the held callback whatever cb is passed.
        mIAudioCallback = null;
    }

    @Override
    public void setAudioVolume(int value) throws RemoteException {
        if (mAudioPlatform != null) {
            try {
                int stream = getStreamType();
                setStreamVolume(JacAudioStream.nativeToType(stream), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCompensationVolume(int channel, int volume) throws RemoteException {
        if (mAudioInfo != null) {
            mAudioInfo.setCompensationVolume(channel, volume);
        }
    }

    @Override
    public int getCompensationVolume(int channel) throws RemoteException {
        if (mAudioInfo != null) {
            return mAudioInfo.getCompensationVolumeValue(channel);
        }
        return 0;
    }

    @Override
    public void setMixerEnable(boolean isEnable) throws RemoteException {
        if (mAudioInfo != null) {
            mAudioInfo.setParam(2, isEnable ? 1 : 0);
        }
    }

    @Override
    public boolean getMixerEnable() throws RemoteException {
        return getParam(2) == 1;
    }


    @Override
    public void setBalanceSpeakerValue(int val) throws RemoteException {
        setParam(24, val);
    }

    @Override
    public int getBalanceSpeakerValue() throws RemoteException {
        return getParam(24);
    }

    @Override
    public void setAudioEffectLoudness(int loudness) throws RemoteException {
        setParam(27, loudness);
    }

    @Override
    public int getAudioEffectLoudness() throws RemoteException {
        return getParam(27);
    }


    @Override
    public void setAudioEffectSubwoofer(int value) throws RemoteException {
        setParam(42, value);
    }

    @Override
    public int getAudioEffectSubwoofer() throws RemoteException {
        return getParam(42);
    }

    @Override
    public void setAudioEffectTreble(int value) throws RemoteException {
        setParam(23, value);
    }

    @Override
    public int getAudioEffectTreble() throws RemoteException {
        return getParam(23);
    }

    @Override
    public void setAudioEffectMiddle(int value) throws RemoteException {
        setParam(22, value);
    }

    @Override
    public int getAudioEffectMiddle() throws RemoteException {

        return getParam(22);
    }


    @Override
    public void setAudioEffectBass(int value) throws RemoteException {
        setParam(21, value);
    }

    @Override
    public int getAudioEffectBass() throws RemoteException {
        return getParam(21);
    }

    @Override
    public void setAudioEffectSoftMute(boolean mute) throws RemoteException {
        setMute(mute);
    }

    @Override
    public int[] getEqGains(int mode) throws RemoteException {
        return mAudioInfo.getEqGains(mode);
    }

    @Override
    public void setAnalogMediaVolumePercent(int percent) throws RemoteException {
        if (mAudioInfo != null && mAudioPlatform != null) {
            if (mAudioInfo.setParam(14, percent)) {
                mAudioPlatform.setAnalogMediaVolumePercent(percent);
            }
        }
    }

    @Override
    public int getAnalogMediaVolumePercent() throws RemoteException {
        return getParam(14);
    }

    /**
     * Tells AudioInfo about the change before notifying the remote callback; a RemoteException
     * from the callback is logged and dropped.
     */
    public void onEventVolumeChanged(int id, int value) {
        try {
            if (mAudioInfo != null) {
                mAudioInfo.EventVolChange();
            }
            if (mIAudioCallback != null) {
                mIAudioCallback.onVolumeChanged(id, value);
            }
        } catch (RemoteException e) {
            Logcat.e("mIAudioCallback == null");
        }
    }

    /**
     * Reports the platform's current channel as the source of the mute change.
     */
    public void onEventMuteChanged(boolean bmute) {
        Logcat.d("onEventMuteChanged event:" + bmute);
        try {
            if (mIAudioCallback != null) {
                mIAudioCallback.onMuteChanged(bmute, mAudioPlatform.getCurChannel());
            }
        } catch (RemoteException e) {
            Logcat.e("mIAudioCallback == null");
        }
    }

    /**
     * Pushes the value to the platform only when AudioInfo accepts a changed value, which keeps
     * the platform in step with the stored state.
     */
    private void setParam(int id, int val) {
        if (mAudioInfo != null) {
            if (mAudioInfo.setParam(id, val)) {
                mAudioPlatform.setParam(id, val);
            }
        }
    }

    /**
     * Returns 0 when AudioInfo or the param entry is missing, so callers cannot tell an absent
     * param from a stored 0.
     */
    private int getParam(int id) {
        int iValue = 0;
        if (mAudioInfo != null) {
            AudioEffectParam param = mAudioInfo.getParam(id);
            if (param != null) {
                iValue = param.mValue;
            }
        }
        return iValue;
    }

    @Override
    public void setAudioEffectParam(int param, int value) {
        if (mAudioPlatform != null) {
            mAudioPlatform.setParam(param, value);
        }
    }

    /**
     * As a field initialiser, this Handler is built during construction with the no-argument
     * constructor, so it runs on the Looper of the thread that creates AudioImpl.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Arrives one second after the last setMixerLossDuck call.
                case MIXER_LOSS_DUCK:
                    if (mAudioPlatform != null) {
                        mAudioPlatform.setAudioMixer(false);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        ;
    };

}
