/*
 * Checks that display requests, the wake-up key and a page request switch the display through the
 * MCU light command, and that each switch reaches a state listener. Each step expects the MCU
 * command, then waits for the listener's log.
 */
package com.eltenix.state;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef;
import com.eltenix.mcu.McuLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The display turned off and on (MCU light command), woken by the wake-up key and by a page request. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    @Test
    public void displayOffAndOn() throws Exception {
        try (McuLine mcu = new McuLine()) {
            EltenixManager m = EltenixHost.start();
            mcu.expect(0x0C, 0); // heartbeat start
            StateLog state = new StateLog();
            m.registerJacStateListener(state.asBinder());

            m.requestDisplay(false);
            mcu.expect(0x0D, 0);
            await(() -> state.seen.contains("display:false"));
            m.handleGlobalKey(KeyDef.KEYCODE_JERRY_WAKEUP, KeyEvent.ACTION_UP);
            mcu.expect(0x0D, 1);
            // Registration already logged "display:true", so plain contains would pass at once;
            // seenAfter passes only when a true follows the last false.
            await(() -> state.seenAfter("display:false", "display:true"));

            // a page asked for while the display is off lights it
            m.requestDisplay(false);
            mcu.expect(0x0D, 0);
            // Both values are now in the log, so only the order of their last entries shows the
            // change.
            await(() -> state.seenAfter("display:true", "display:false"));
            m.requestPage("music");
            mcu.expect(0x0D, 1);
            await(() -> state.seenAfter("display:false", "display:true"));
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The name given to requestPage returns as the "page" extra of the started activity.
            assertEquals("music", page.getStringExtra("page"));
        }
    }
}
