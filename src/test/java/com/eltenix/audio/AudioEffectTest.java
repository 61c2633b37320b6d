package com.eltenix.audio;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** AudioEffectManager's effects, kept within their ranges, and its volume/mute callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void effectsAndCallbacks() throws Exception {
        // before the service is published the effects can't be reached, and the app goes on
        AudioEffectManager early = new AudioEffectManager(RuntimeEnvironment.getApplication(), null, "early");
        early.setAudioEffectBass(5);
        assertEquals(0, early.getAudioEffectBass());

        EltenixManager m = EltenixHost.start();
        // Lets the startup messages finish before the listener is registered and the effects are
        // set.
        AudioVolumeTest.drain(m);
        AudioEffectManager em = new AudioEffectManager(RuntimeEnvironment.getApplication(),
                new AudioEffectManager.AudioListener() {
                    @Override public void onVolumeChanged(int id, int val) { events.add("volume " + id + " " + val); }
                    @Override public void onMuteChanged(boolean bMuted, int source) { events.add("mute " + bMuted + " " + source); }
                }, "test");
        em.setAudioEffectBass(5);
        em.setAudioEffectMiddle(-20);
        em.setAudioEffectTreble(16);
        em.setAudioEffectLoudness(-8);
        em.setAudioEffectSubwoofer(1);
        em.setMixerEnable(false);
        em.setAnalogMediaVolumePercent(150);
        em.setCompensationVolume(AudioInc.Channel.RADIO, 9);
        em.setCompensationVolume(AudioInc.Channel.TV, 3); // no compensation for TV
        em.setBalanceSpeakerValue(AudioEffectParam.getBalanceFadeCombine(3, -9));
        assertEquals(5, em.getAudioEffectBass());
        // The middle value -20 is held to -15 and the treble value 16 to 15. Bass 5, loudness -8
        // and subwoofer 1 are within range and kept. The analog percent 150 becomes 100 and the
        // radio compensation 9 becomes 6.
        assertEquals(-15, em.getAudioEffectMiddle());
        assertEquals(15, em.getAudioEffectTreble());
        assertEquals(-8, em.getAudioEffectLoudness());
        assertEquals(1, em.getAudioEffectSubwoofer());
        assertFalse(em.getMixerEnable());
        assertEquals(100, em.getAnalogMediaVolumePercent());
        assertEquals(6, em.getCompensationVolume(AudioInc.Channel.RADIO));
        assertEquals(0, em.getCompensationVolume(AudioInc.Channel.TV));
        // The balance of 3 is kept, while the fade of -9 is held to -7.
        assertEquals(AudioEffectParam.getBalanceFadeCombine(3, -7), em.getBalanceSpeakerValue());

        // the volume goes to the stream that plays: the radio's channel plays on the music stream
        m.notifyAudioFocus(AUDIOFOCUS_GAIN, 3, "com.eltenix.radio", null);
        em.setAudioVolume(16);
        em.setAudioEffectSoftMute(true);
        // Exactly two events: none of the effect setters above fire a volume or mute callback.
        assertEquals(List.of("volume 3 16", "mute true 13"), events);
        assertEquals(16, m.getStreamVolume(3));
    }
}
