/*
 * Gives an app access to audio effect settings through a remote IAudio interface, covering volume,
 * compensation volume, mixer, balance, loudness, tone bands and EQ gains. It also relays the
 * service's volume and mute notifications to an app-supplied listener. The IAudio proxy is looked
 * up once by getSystemService under EltenixServer.JAC_SERVICE and cached in a static field shared
 * by every instance. Each setter and getter fetches that proxy and forwards the call. On any
 * exception it prints it and returns a neutral value: 0 for numbers, false for the mixer state and
 * null for EQ gains.
 */
package com.eltenix.audio;

import android.content.Context;
import android.os.RemoteException;

import com.eltenix.EltenixServer;
import com.eltenix.utils.Logcat;

public class AudioEffectManager {
    /**
     * Static, so each new instance overwrites the context that getService uses for every instance.
     */
    private static Context mContext;
    private AudioListener mAudioListener = null;

    /**
     * Cached proxy; once non-null it is reused by all instances and never looked up again.
     */
    private static IAudio msAudioInterface = null;

    /**
     * mContext must be set before getService runs, since the lookup reads it. mAudioCallback is
     * already built here, because field initializers run before the constructor body.
     */
    public AudioEffectManager(Context context, AudioListener listener, String tag) {
        mContext = context;
        this.mAudioListener = listener;
        IAudio audio = AudioEffectManager.getService();
        try {
            // If the lookup failed, audio is null and the resulting exception is caught and
            // printed, so this listener receives no callbacks.
            audio.registerCallback(mAudioCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logcat.d(tag + "create AudioEffect!");
    }

    /**
     * Lazily resolves the IAudio proxy: it casts the registered service object to EltenixServer,
     * asks it for the audio binder and wraps that with Stub.asInterface. A failed lookup leaves
     * the cache null and is retried on the next call.
     */
    private static IAudio getService() {
        if (null != msAudioInterface) {
            return msAudioInterface;
        }
        try {
            EltenixServer obj = (EltenixServer) mContext.getSystemService(EltenixServer.JAC_SERVICE);
            msAudioInterface = IAudio.Stub.asInterface(obj.getAudioInterface());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msAudioInterface;
    }

    public void setAudioVolume(int volume) {
        IAudio audio = getService();
        try {
            audio.setAudioVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCompensationVolume(int id, int id_volume) {
        IAudio audio = getService();
        try {
            audio.setCompensationVolume(id, id_volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 is returned when the call fails, the same as the other int getters below.
     */
    public int getCompensationVolume(int id) {
        IAudio audio = getService();
        try {
            return audio.getCompensationVolume(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setMixerEnable(boolean benable) {
        IAudio audio = getService();
        try {
            audio.setMixerEnable(benable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getMixerEnable() {
        IAudio audio = getService();
        try {
            return audio.getMixerEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAudioEffectSoftMute(boolean bmute) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectSoftMute(bmute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnalogMediaVolumePercent(int iPercent) {
        IAudio audio = getService();
        try {
            audio.setAnalogMediaVolumePercent(iPercent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAnalogMediaVolumePercent() {
        IAudio audio = getService();
        try {
            return audio.getAnalogMediaVolumePercent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setBalanceSpeakerValue(int iBalance) {
        IAudio audio = getService();
        try {
            audio.setBalanceSpeakerValue(iBalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBalanceSpeakerValue() {
        IAudio audio = getService();
        try {
            return audio.getBalanceSpeakerValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAudioEffectLoudness(int value) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectLoudness(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioEffectLoudness() {
        IAudio audio = getService();
        try {
            return audio.getAudioEffectLoudness();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAudioEffectSubwoofer(int value) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectSubwoofer(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioEffectSubwoofer() {
        IAudio audio = getService();
        try {
            return audio.getAudioEffectSubwoofer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAudioEffectTreble(int value) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectTreble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioEffectTreble() {
        IAudio audio = getService();
        try {
            return audio.getAudioEffectTreble();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAudioEffectMiddle(int value) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectMiddle(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioEffectMiddle() {
        IAudio audio = getService();
        try {
            return audio.getAudioEffectMiddle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setAudioEffectBass(int value) {
        IAudio audio = getService();
        try {
            audio.setAudioEffectBass(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioEffectBass() {
        IAudio audio = getService();
        try {
            return audio.getAudioEffectBass();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the gain array for one index as the service gives it, or null on failure, so a null
     * check is needed before reading the array.
     */
    public int[] getEqGains(int index) {
        IAudio audio = getService();
        try {
            return audio.getEqGains(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the forwarded notifications. Both methods are called from the callback stub below,
     * on the thread that delivers the Binder call, which is not necessarily the main thread.
     */
    public interface AudioListener {
        void onVolumeChanged(int id, int val);
        void onMuteChanged(boolean bMuted, int source);
    }

    /**
     * Registered with the service in the constructor. Each event is passed on only when a listener
     * was given, and volume changes are also logged.
     */
    private IAudioCallback mAudioCallback = new IAudioCallback.Stub() {
        @Override
        public void onVolumeChanged(int id, int val) throws RemoteException {
            Logcat.d(AudioEffectParam.Id.getName(id) + " : " + val);
            if (mAudioListener != null)
                mAudioListener.onVolumeChanged(id, val);
        }

        @Override
        public void onMuteChanged(boolean bMuted, int source) throws RemoteException {
            if (mAudioListener != null)
                mAudioListener.onMuteChanged(bMuted, source);
        }
    };
}
