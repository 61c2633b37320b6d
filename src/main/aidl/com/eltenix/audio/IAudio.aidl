package com.eltenix.audio;

import com.eltenix.audio.IAudioCallback;

interface IAudio {
    void registerCallback(IAudioCallback cb);
    void unRegisterCallback(IAudioCallback cb);
    void setAudioVolume(int value);
    void setCompensationVolume(int channel, int volume);
    int getCompensationVolume(int channel);
    void setMixerEnable(boolean isEnable);
    boolean getMixerEnable();
    void setAudioEffectSoftMute(boolean mute);
    void setAnalogMediaVolumePercent(int percent);
    int getAnalogMediaVolumePercent();
    void setBalanceSpeakerValue(int val);
    int getBalanceSpeakerValue();
    void setAudioEffectLoudness(int loudness);
    int getAudioEffectLoudness();
    void setAudioEffectSubwoofer(int value);
    int getAudioEffectSubwoofer();
    void setAudioEffectTreble(int value);
    int getAudioEffectTreble();
    void setAudioEffectMiddle(int value);
    int getAudioEffectMiddle();
    void setAudioEffectBass(int value);
    int getAudioEffectBass();
    int[] getEqGains(int mode);
}
