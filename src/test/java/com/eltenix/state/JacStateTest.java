/*
 * Drives the manager with system broadcasts and checks what state listeners hear. Registration
 * sends a snapshot of eleven states, and each change then gives callbacks in order. A listener
 * that unregisters inside a callback does not stop delivery to others, and an unregistered
 * listener hears nothing more.
 */
package com.eltenix.state;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemProperties;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.common.LogDebug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** State listeners get all state on register and each change after; broadcasts change the state. */
@RunWith(RobolectricTestRunner.class)
public class JacStateTest {
    @Test
    public void broadcastsReachStateListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EltenixManager m = EltenixHost.start();
        Intent gis = new Intent("android.media.GIS_AUDIO_STATUS_ACTION");
        // Broadcasts sent before the manager's receivers exist would be lost, so the test waits
        // for the GIS receiver first.
        await(() -> shadowOf(app).hasReceiverForIntent(gis)); // system ready
        StateLog state = new StateLog();
        assertTrue(m.registerJacStateListener(state.asBinder()));
        // Registering the same binder again returns false.
        assertFalse(m.registerJacStateListener(state.asBinder()));
        // The snapshot holds no "power:" entry, though StateLog records OnPower.
        await(() -> state.seen.size() == 11);
        assertEquals(List.of("brake:false", "backcar:false", "mute:false", "display:true", "bt:eBT_Close",
                "phone:false", "call:eCall_Idle:", "lamp:false", "gis:false", "gps:false", "storage:0"), state.seen);
        // Cleared so the later list holds only changes.
        state.seen.clear();

        // a listener that leaves while it is told a change does not keep the others from hearing it
        Binder quitter = new Binder();
        // This listener unregisters itself while "gis:true" is being delivered; the later list
        // still holds that entry for the other listener.
        quitter.attachInterface(new IJacState.Default() {
            @Override
            public void OnGis(int iState) {
                if (iState != 0) {
                    m.unregisterJacStateListener(quitter);
                }
            }
        }, IJacState.class.getName());
        assertTrue(m.registerJacStateListener(quitter));
        // only senders holding the permission are heard
        app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 0)
                .putExtra("call_number", "spoofed"));
        shadowOf(app).grantPermissions("com.eltenix.permission.SEND_STATE");

        // GIS audio is on while any source says so
        for (boolean on : new boolean[]{true, true, false}) {
            app.sendBroadcast(new Intent(gis).putExtra("android.media.EXTRA_GIS_AUDIO_STATUS_TYPE", on));
        }
        // disks: one mounted before the mount service is steady (5 s) is not played, one after is
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/udisk2")));
        // Handles the first mount before the clock moves. Without this, both mounts would be
        // processed after the 6 s jump.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/ext_sdcard1/DCIM")));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/udisk2")));
        app.sendBroadcast(new Intent("com.eltenix.call.state.change").putExtra("call_type", 4)
                .putExtra("call_number", "10086"));
        app.sendBroadcast(new Intent("com.eltenix.bt.state.change").putExtra("type_bt_connect_state", 2));
        // The Bluetooth broadcast is sent last, so once its entry appears the earlier ones are in
        // the log too.
        await(() -> state.seen.contains("bt:eBT_Connect"));
        assertEquals(List.of("gis:true", "storage:16", "storage:18", "storage:2", "phone:true",
                "call:eCall_Incoming:10086", "phone:false", "call:eCall_Terminated:", "bt:eBT_Connect"), state.seen);
        Intent play = shadowOf(app).getNextStartedActivity();
        // The page opens at the mounted volume's root, not at the DCIM path in the URI. The udisk2
        // mount, before the 5 s, started nothing, as the null check that follows shows.
        assertEquals("music /storage/ext_sdcard1", play.getStringExtra("page") + " " + play.getStringExtra("device"));
        assertNull(shadowOf(app).getNextStartedActivity());

        SystemProperties.set(LogDebug.PROPERTY_DEBUG, "8");
        app.sendBroadcast(new Intent("android.debug.serial"));
        // The changed debug property takes effect only after the serial debug broadcast is
        // handled.
        await(LogDebug::IS_DEBUG_PURE);

        // unregistered: no more calls
        assertTrue(m.unregisterJacStateListener(state.asBinder()));
        app.sendBroadcast(new Intent("com.eltenix.bt.state.change").putExtra("type_bt_connect_state", 0));
        app.sendBroadcast(new Intent("com.eltenix.bt.state.change").putExtra("type_bt_connect_state", 1));
        StateLog after = new StateLog();
        m.registerJacStateListener(after.asBinder());
        // The new listener's snapshot shows eBT_Open only after both broadcasts are handled. That
        // makes the check on the old log meaningful.
        await(() -> after.seen.contains("bt:eBT_Open"));
        assertFalse(state.seen.contains("bt:eBT_Open"));
    }
}
