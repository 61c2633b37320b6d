package com.eltenix.mcu;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef.KeyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's commands to the MCU (standby and shutdown: McuEventsTest). */
@RunWith(RobolectricTestRunner.class)
public class McuCommandsTest {
    /**
     * Frames must be expected in the order the service sends them, because expect drops every
     * frame it passes over.
     */
    @Test
    public void serviceCommandsTheMcu() throws Exception {
        try (McuLine mcu = new McuLine()) {
            EltenixManager manager = EltenixHost.start();
            mcu.expect(0x0C, 0); // heartbeat start
            mcu.expect(0x08, 0); // unmuted at system ready
            // Each expect advances the paused clock, so the one-second heartbeat comes due while
            // the test waits.
            mcu.expect(0x0C, 2); // heartbeat alive each second

            // power key: sleep darkens and mutes, wake-up unmutes and lights
            manager.simulateKey(KeyType.KEY_POWER.nativeInt);
            mcu.expect(0x0D, 0);
            mcu.expect(0x08, 1);
            manager.simulateKey(KeyType.KEY_POWER.nativeInt);
            mcu.expect(0x08, 0);
            mcu.expect(0x0D, 1);

            // once the MCU gave date and time, the service sends its time back each second
            mcu.send(0x09, 0, 20, 24, 5, 17);
            mcu.send(0x09, 1, 10, 20, 30);
            mcu.expect(0x09, 0);
            mcu.expect(0x09, 1);

            // master clear confirmed: reset the ARM after the reset duration (600 s)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.eltenix.permission.SEND_STATE"); // the system
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR")
                    .putExtra("android.intent.extra.REASON", "MasterClearConfirm"));
            // Delivers the broadcast on the main looper before the test waits for the frame.
            shadowOf(Looper.getMainLooper()).idle();
            // After the 3 comes the duration, high byte first: 2 × 256 + 88 = 600 s.
            assertArrayEquals(new byte[]{3, 2, 88}, mcu.expect(0x01, 3));
        }
    }
}
