/* Stand-in for the head unit's audio DSP chip (TDA7729 on I2C) behind com.eltenix.audio.AudioDevice:
 * no hardware here, each created slot keeps the chip's state in memory. */
#include <jni.h>
#include <string.h>

#define SLOTS 4
#define CURVE_MAX 128

struct dsp {
    int used, chipId, i2cBus, muteGpio, volumeMin, volumeMax, curveLen;
    float curve[CURVE_MAX];
    int powered, channel, mixer, mediaPercent, softMute, volume;
    int params[64];
};

static struct dsp sDsp[SLOTS];

static struct dsp *slot(jint id) {
    return (id >= 0 && id < SLOTS && sDsp[id].used) ? &sDsp[id] : NULL;
}

JNIEXPORT jint JNICALL Java_com_eltenix_audio_AudioDevice_nativeCreate(JNIEnv *env, jobject obj, jint chipId,
        jint i2cBus, jint muteGpio, jint volumeMin, jint volumeMax, jfloatArray volumeCurve) {
    for (int i = 0; i < SLOTS; i++) {
        struct dsp *d = &sDsp[i];
        if (d->used)
            continue;
        memset(d, 0, sizeof(*d));
        d->used = 1;
        d->chipId = chipId;
        d->i2cBus = i2cBus;
        d->muteGpio = muteGpio;
        d->volumeMin = volumeMin;
        d->volumeMax = volumeMax;
        if (volumeCurve != NULL) {
            jsize n = (*env)->GetArrayLength(env, volumeCurve);
            d->curveLen = n < CURVE_MAX ? n : CURVE_MAX;
            (*env)->GetFloatArrayRegion(env, volumeCurve, 0, d->curveLen, d->curve);
        }
        return i;
    }
    return -1;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeDestroy(JNIEnv *env, jobject obj, jint id) {
    struct dsp *d = slot(id);
    if (d) d->used = 0;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativePowerOn(JNIEnv *env, jobject obj, jint id) {
    struct dsp *d = slot(id);
    if (d) d->powered = 1;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativePowerOff(JNIEnv *env, jobject obj, jint id) {
    struct dsp *d = slot(id);
    if (d) d->powered = 0;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSwitchChannelTo(JNIEnv *env, jobject obj, jint id,
        jint channel) {
    struct dsp *d = slot(id);
    if (d) d->channel = channel;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSetParam(JNIEnv *env, jobject obj, jint id,
        jint type, jint val) {
    struct dsp *d = slot(id);
    if (d && type >= 0 && type < 64) d->params[type] = val;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSetMixer(JNIEnv *env, jobject obj, jint id,
        jboolean enable) {
    struct dsp *d = slot(id);
    if (d) d->mixer = enable;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSetMediaVolumePercent(JNIEnv *env, jobject obj,
        jint id, jint percent) {
    struct dsp *d = slot(id);
    if (d) d->mediaPercent = percent;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSetSoftMute(JNIEnv *env, jobject obj, jint id,
        jboolean mute) {
    struct dsp *d = slot(id);
    if (d) d->softMute = mute;
}

JNIEXPORT void JNICALL Java_com_eltenix_audio_AudioDevice_nativeSetVolume(JNIEnv *env, jobject obj, jint id,
        jint volume) {
    struct dsp *d = slot(id);
    if (d) d->volume = volume;
}
