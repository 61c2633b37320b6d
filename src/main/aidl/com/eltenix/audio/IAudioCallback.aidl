package com.eltenix.audio;

interface IAudioCallback {
    void onVolumeChanged(int id, int val);
    void onMuteChanged(boolean bMuted, int source);
}
