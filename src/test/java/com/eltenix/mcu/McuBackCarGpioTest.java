/*
 * Checks that, without the mcu_bc property, the back-car state ignores the MCU's 0x05 frame and
 * follows the GPIO 51 file. A lamp frame is sent after the back-car frame. Once lamp:true is seen,
 * the back-car frame has been handled, so the absence of backcar:true is meaningful.
 */
package com.eltenix.mcu;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertFalse;

import com.eltenix.EltenixHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Back car without persist.eltenix.mcu_bc: the MCU's report is ignored, GPIO 51 (low: reversing) rules. */
@RunWith(RobolectricTestRunner.class)
public class McuBackCarGpioTest {
    @Test
    public void backCarFollowsGpio51() throws Exception {
        File gpio = new File(System.getenv("ELTENIX_GPIO_DIR"), "51");
        gpio.getParentFile().mkdirs();
        try (McuLine mcu = new McuLine()) {
            McuEventsTest.States states = new McuEventsTest.States();
            EltenixHost.start().registerJacStateListener(states.asBinder());
            // Waits for the heartbeat start; from then on the service reads frames from the line.
            mcu.expect(0x0C, 0);
            mcu.send(0x05, 1);
            mcu.send(0x0B, 1); // handled after the back car frame
            await(() -> states.seen.contains("lamp:true"));
            assertFalse(states.seen.contains("backcar:true"));

            Files.write(gpio.toPath(), "0".getBytes());
            await(() -> states.seen.contains("backcar:true"));
            Files.write(gpio.toPath(), "1".getBytes());
            // Requires a backcar:false later than the first backcar:true, so an earlier false
            // cannot satisfy the wait.
            await(() -> states.seen.lastIndexOf("backcar:false") > states.seen.indexOf("backcar:true"));
        } finally {
            // Removes the GPIO file even if the test fails.
            gpio.delete();
        }
    }
}
