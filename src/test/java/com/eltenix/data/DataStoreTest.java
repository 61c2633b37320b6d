/*
 * Starts the manager and watches power states through a StateLog listener. The power key puts the
 * unit to sleep and then wakes it. Settings written while asleep must leave the earlier values in
 * place, and after waking, writes take effect again.
 */
package com.eltenix.data;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.key.KeyDef.KeyType;
import com.eltenix.state.StateLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings are kept, but not written while the unit sleeps. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    @Test
    public void writesRefusedWhileAsleep() throws Exception {
        EltenixManager m = EltenixHost.start();
        StateLog state = new StateLog();
        m.registerJacStateListener(state.asBinder());
        DataStore.setLastSource("com.eltenix.music/com.eltenix.music.MusicActivity");
        DataStore.setGpsVisible(true);

        // Each press toggles between sleep and on. Each state is awaited before the next step.
        m.simulateKey(KeyType.KEY_POWER.nativeInt);
        await(() -> state.seen.contains("power:ePowerSleep"));
        DataStore.setLastSource("com.eltenix.radio/com.eltenix.radio.RadioActivity");
        DataStore.setGpsVisible(false);
        assertEquals("com.eltenix.music/com.eltenix.music.MusicActivity", DataStore.getLastSource());
        assertTrue(DataStore.isGpsVisible());

        m.simulateKey(KeyType.KEY_POWER.nativeInt);
        await(() -> state.seen.contains("power:ePowerOn"));
        DataStore.setGpsVisible(false);
        assertFalse(DataStore.isGpsVisible());
    }
}
