/*
 * Sets mcu_bc so the back-car state comes from the MCU's frame, and sets the standby delay to 2.
 * Frames sent by the MCU then drive the state callbacks recorded by States. Power frames move the
 * service into standby and back, and a second standby runs on to shutdown, with the service's own
 * commands to the MCU checked along the way. The test must wait for the heartbeat start before
 * sending, because only then does the service read the line.
 */
package com.eltenix.mcu;

import static com.eltenix.EltenixHost.await;
import static com.eltenix.state.JacState.ePowerState.ePowerOff;
import static com.eltenix.state.JacState.ePowerState.ePowerOn;
import static com.eltenix.state.JacState.ePowerState.ePowerStandby;
import static org.junit.Assert.assertArrayEquals;

import android.os.SystemProperties;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.data.DataStore;
import com.eltenix.state.JacState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Frames from the MCU drive the service's state (back car reported by the MCU). */
@RunWith(RobolectricTestRunner.class)
public class McuEventsTest {
    /**
     * Records each boolean callback as "name:value" and power states in their own list;
     * McuBackCarGpioTest reuses it.
     */
    static class States extends JacState {
        final List<String> seen = new CopyOnWriteArrayList<>();
        final List<ePowerState> power = new CopyOnWriteArrayList<>();

        @Override
        public void OnBrake(boolean b) {
            seen.add("brake:" + b);
        }

        @Override
        public void OnBackCar(boolean b) {
            seen.add("backcar:" + b);
        }

        @Override
        public void OnMute(boolean b) {
            seen.add("mute:" + b);
        }

        @Override
        public void OnLamp(boolean b) {
            seen.add("lamp:" + b);
        }

        @Override
        public void OnDisplay(boolean b) {
            seen.add("display:" + b);
        }

        @Override
        public void OnPower(ePowerState s) {
            power.add(s);
        }
    }

    @Test
    public void mcuFramesDriveTheService() throws Exception {
        // With this property true, the 0x05 frame sets the back-car state instead of GPIO 51.
        SystemProperties.set(DataStore.PERSIST_KEY_MCUBC, "true");
        SystemProperties.set(DataStore.PERSIST_KEY_STANDBY, "2");
        try (McuLine mcu = new McuLine()) {
            EltenixManager manager = EltenixHost.start();
            mcu.expect(0x0C, 0); // heartbeat start: the service listens to the MCU now
            States states = new States();
            manager.registerJacStateListener(states.asBinder());

            mcu.send(0x04, 1);
            mcu.send(0x05, 1);
            mcu.send(0x07, 1);
            mcu.send(0x0B, 1);
            // The service stores the version as "JAC 2024-05-17 10:20": bytes 20 and 24 join into
            // the year, followed by month, day, hour and minute.
            mcu.send(0x0A, 0, 20, 24, 5, 17, 10, 20);
            mcu.send(0x20, 18, 3); // panel key: back light up
            await(() -> states.seen.containsAll(List.of("brake:true", "backcar:true", "mute:true", "lamp:true",
                    "display:false")));
            await(() -> "JAC 2024-05-17 10:20".equals(SystemProperties.get(DataStore.PERSIST_KEY_MCUVER)));

            // power off: standby, told to the MCU (delay + 5 s); power on: leave standby
            mcu.send(0x00, 0);
            // equals, not contains: exactly one power change, to standby, has happened so far.
            await(() -> states.power.equals(List.of(ePowerStandby)));
            // The last byte is the standby delay plus 5 s: 2 + 5 = 7.
            assertArrayEquals(new byte[]{1, 0, 7}, mcu.expect(0x01, 1));
            mcu.send(0x00, 1);
            await(() -> states.power.equals(List.of(ePowerStandby, ePowerOn)));
            // standby again: after its delay the service shuts down, stops the heartbeat, tells the MCU
            mcu.send(0x00, 0);
            // Stopping the heartbeat comes first, before the shutdown command to the MCU.
            mcu.expect(0x0C, 1);
            assertArrayEquals(new byte[]{2, 0, 30}, mcu.expect(0x01, 2));
            await(() -> states.power.contains(ePowerOff));
        }
    }
}
