/*
 * Drives volume, mute and audio focus through EltenixManager. An AudioEffectManager listener
 * records each volume change and the last mute state with its source channel. Saved settings seed
 * the start-up volumes, and changes are written back to settings once the main looper runs. drain
 * orders each check after the service's queued work. The mute checks toggle the mute and read the
 * reported source, which shows the channel that each focus holder maps to.
 */
package com.eltenix.audio;

import static android.media.AudioManager.AUDIOFOCUS_GAIN;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
import static android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
import static android.media.AudioManager.AUDIOFOCUS_LOSS;
import static android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.data.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Volume, mute and audio focus through EltenixManager; volumes saved to settings and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class AudioVolumeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every volume change the listener reports, stored as "stream:value" in arrival order.
     */
    private final List<String> volumes = new CopyOnWriteArrayList<>();
    /**
     * Last mute report stored as "muted source". volatile so that the test thread sees the
     * listener's latest write.
     */
    private volatile String mute;

    /** Returns once the service's message thread has handled all it was given before. */
    static void drain(EltenixManager m) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The page request is queued behind the earlier messages, so when its activity start is
        // seen, those earlier messages have been handled.
        m.requestPage("home");
        await(() -> shadowOf(app).getNextStartedActivity() != null);
    }

    /** Toggles the mute; the callback names the channel the DSP plays. */
    private String toggleMute(EltenixManager m) throws InterruptedException {
        // REMUTE flips the mute. The drain makes sure the listener has reported the result before
        // mute is read.
        m.adjustStreamVolume(3, AudioInc.EVENT_ADJUSTSTREAMVOLUME_REMUTE);
        drain(m);
        return mute;
    }

    @Test
    public void volumeMuteAndFocus() throws Exception {
        ContentResolver cr = app.getContentResolver();
        // The stored volumes are read at start-up, so they must be written before start.
        Settings.System.putInt(cr, AudioInfo.STR_STREAM_MUSIC, 13);
        Settings.System.putInt(cr, AudioInfo.STR_STREAM_PHONE, 30); // out of range: back to 10
        EltenixManager m = EltenixHost.start();
        new AudioEffectManager(app, new AudioEffectManager.AudioListener() {
            @Override public void onVolumeChanged(int id, int val) { volumes.add(id + ":" + val); }
            @Override public void onMuteChanged(boolean bMuted, int source) { mute = bMuted + " " + source; }
        }, "test");
        drain(m);
        // Stream 3 keeps the saved 13. Its range is 0 to 40.
        assertEquals(13, m.getStreamVolume(3));
        assertEquals(10, m.getStreamVolume(0));
        assertEquals(40, m.getStreamMaxVolume(3));
        assertEquals(0, m.getStreamMinVolume(3));

        assertTrue(m.setStreamVolume(3, 20));
        assertTrue(m.adjustStreamVolume(3, 1));
        assertTrue(m.adjustStreamVolume(3, -1));
        assertTrue(m.adjustStreamVolume(3, -1));
        // A zero step changes nothing, so it returns false and sends no event. The list therefore
        // ends at 3:19 after 20, +1, -1, -1.
        assertFalse(m.adjustStreamVolume(3, 0));
        assertEquals(List.of("3:20", "3:21", "3:20", "3:19"), volumes);
        assertEquals(19, m.getStreamVolume(3));
        // 99 is above the maximum and is clamped to 40. The call still returns true.
        assertTrue(m.setStreamVolume(0, 99));
        assertEquals(40, m.getStreamVolume(0));
        // Writes back to settings happen on the main looper, so the looper is run a second forward
        // before the settings are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(19, Settings.System.getInt(cr, AudioInfo.STR_STREAM_MUSIC, -1));
        assertEquals(40, Settings.System.getInt(cr, AudioInfo.STR_STREAM_PHONE, -1));

        // no channel has the focus yet (66)
        m.setMute(true);
        drain(m);
        assertEquals("true 66", mute);
        m.adjustStreamVolume(3, AudioInc.EVENT_ADJUSTSTREAMVOLUME_UNMUTE);
        drain(m);
        assertEquals("false 66", mute);
        m.adjustStreamVolume(3, AudioInc.EVENT_ADJUSTSTREAMVOLUME_MUTE);
        drain(m);
        assertEquals("true 66", mute);
        assertEquals("false 66", toggleMute(m));

        // the radio and AV-in pages play their own channels, whatever stream they name
        m.notifyAudioFocus(AUDIOFOCUS_GAIN, 3, "com.eltenix.radio", null);
        // Each toggle flips the state left by the one before, so the results alternate true,
        // false, true, false while the source follows the focus holder.
        assertEquals("true 13", toggleMute(m));
        m.notifyAudioFocus(AUDIOFOCUS_LOSS, 3, "com.eltenix.radio", null);
        assertEquals("false 66", toggleMute(m));
        m.notifyAudioFocus(AUDIOFOCUS_GAIN_TRANSIENT, 3, "com.eltenix.avin", null);
        assertEquals("true 12", toggleMute(m));
        m.notifyAudioFocus(AUDIOFOCUS_GAIN_TRANSIENT, 0, "com.eltenix.bluetooth", null);
        // The transient gain for stream 0 makes 0 the current stream type.
        assertEquals(0, m.getStreamType());
        // a prompt ducking over the call mixes in but takes no channel
        m.notifyAudioFocus(AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, 10, "com.eltenix.navi", null);
        m.notifyAudioFocus(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, 10, "com.eltenix.navi", null);
        // After the ducking prompt leaves, the source is still 0, so the prompt never replaced the
        // call's channel.
        assertEquals("false 0", toggleMute(m));

        // a media page's gain is its last source
        m.notifyAudioFocus(AUDIOFOCUS_GAIN, 3, "com.eltenix.music", null);
        // The gain sets stream type 3 at once. The system property holding the activity is awaited
        // because it may be written later.
        assertEquals(3, m.getStreamType());
        await(() -> "com.eltenix.music/com.eltenix.music.MusicActivity".equals(
                SystemProperties.get(DataStore.PERSIST_KEY_SOURCE)));
    }
}
