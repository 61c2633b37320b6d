package com.eltenix;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;

import com.eltenix.data.DataStore;
import com.eltenix.state.StateLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Start, system ready, getVersion; also the README's start command (prints version and state). */
@RunWith(RobolectricTestRunner.class)
public class EltenixStartTest {
    @Test
    public void startStartsBootServicesAndRelaunchesLastSource() throws Exception {
        // The persisted last source and navigation flag are read at start. They make start
        // relaunch the music activity and the navigation.
        SystemProperties.set(DataStore.PERSIST_KEY_SOURCE, "com.eltenix.music/com.eltenix.music.MusicActivity");
        SystemProperties.set(DataStore.PERSIST_KEY_GPSVISIBLE, "true");
        EltenixManager manager = EltenixHost.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> started = new ArrayList<>();
        await(() -> {
            // The next-started queues are consumed as they are read, so entries are kept in
            // started across polls.
            for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
                started.add(i.getComponent().getClassName());
            }
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                started.add(i.getComponent().getClassName());
            }
            // Four means two boot services plus two activities. Within each poll, services are
            // appended before activities, which gives the asserted order.
            return started.size() >= 4;
        });
        // boot services from service_list.xml, then the last source and the navigation that was on top
        assertEquals(List.of("com.eltenix.service.globaldata.GlobaldataService",
                "com.eltenix.service.bluetooth.BluetoothService",
                "com.eltenix.music.MusicActivity", "com.eltenix.navi.NaviActivity"), started);

        StateLog state = new StateLog();
        manager.registerJacStateListener(state.asBinder());
        // Waits until the listener has received the storage state, so the printed state includes
        // it.
        await(() -> state.seen.contains("storage:0"));
        assertEquals("build@2018-8-22 09:20:49", manager.getVersion());
        System.out.println("eltenix " + manager.getVersion() + " state " + state.seen);
    }
}
