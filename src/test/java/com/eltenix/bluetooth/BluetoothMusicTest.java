/*
 * Binds an in-process BluetoothService for BluetoothManager and seeds it with two tracks. The test
 * then plays, goes to the next track, pauses and goes to the previous one. The listener's events
 * are checked in order: init, the first track's play state, the second track's ID3 data, the pause
 * state, then the first track's ID3 data again.
 */
package com.eltenix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.eltenix.EltenixHost;
import com.eltenix.bluetooth.Listener.BTMusicListener;
import com.eltenix.bluetooth.lib.BluetoothManager;
import com.eltenix.bluetooth.lib.BluetoothMusicData;
import com.eltenix.service.bluetooth.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bluetooth music through BluetoothManager and the phone's A2DP player. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothMusicTest {
    @Test
    public void initPlayPauseNextPrevWithId3AndPlayState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService bt = new BluetoothService(app);
        ComponentName cn = new ComponentName(BluetoothManager.PACKAGENAME, BluetoothManager.CLASSNAME);
        // The manager binds by explicit component, so this intent maps the bind to the in-process
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, bt);
        // Each track is {title, artist, album}, the same order in which the ID3 event prints them.
        bt.mTracks.add(new String[] {"T1", "Ar1", "Al1"});
        bt.mTracks.add(new String[] {"T2", "Ar2", "Al2"});

        BluetoothManager bm = BluetoothManager.getBluetoothManagerInstance(app);
        // Idles the main looper so that the pending bind completes before the listener is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        bm.registerBTMusicListener(new BTMusicListener() {
            public void onNotifyBTMusicInitSuccess() { events.add("init"); }
            public void onNotifyBTMusicID3Info(BluetoothMusicData d) {
                events.add("id3 " + d.getTitle() + "/" + d.getArtist() + "/" + d.getAlbum());
            }
            public void onNotifyBTMusicPlayState(BluetoothMusicData d) { events.add("state " + d.getTitle() + " " + d.getPlay_status()); }
        });
        bm.play();
        bm.setPlayerState(true);
        bm.next();
        bm.pause();
        bm.prev();
        List<String> expected = Arrays.asList("init", "state T1 " + BluetoothManager.MUSIC_STATE_PLAY, "id3 T2/Ar2/Al2",
                "state T2 " + BluetoothManager.MUSIC_STATE_PAUSE, "id3 T1/Ar1/Al1");
        // Events arrive asynchronously, so the test waits for the full count before comparing the
        // whole list.
        EltenixHost.await(() -> events.size() >= expected.size());
        assertEquals(expected, events);
        assertEquals("T1", bm.getBlueMusicData().getTitle());
        // setPlayerState(true) sets the service's player flag.
        assertTrue(bt.mPlayerActive);
    }
}
