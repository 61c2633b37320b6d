/*
 * Checks that stream volume requests sent before notifySystemReady have no effect, and that the
 * same request works once the service is ready.
 */
package com.eltenix.audio;

import static org.junit.Assert.assertEquals;

import com.eltenix.EltenixHost;
import com.eltenix.EltenixManager;
import com.eltenix.EltenixManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service takes no volume changes until the system is ready. */
@RunWith(RobolectricTestRunner.class)
public class AudioReadyTest {
    @Test
    public void volumeRefusedBeforeSystemReady() throws Exception {
        EltenixManagerService service = EltenixHost.boot();
        EltenixManager m = (EltenixManager) RuntimeEnvironment.getApplication().getSystemService(EltenixManager.JAC_SERVICE);
        m.setStreamVolume(3, 14);
        m.adjustStreamVolume(3, AudioInc.EVENT_ADJUSTSTREAMVOLUME_ADD);
        // Both the set to 14 and the add step were refused, so stream 3 still reads 10.
        assertEquals(10, m.getStreamVolume(3));
        service.notifySystemReady();
        // Waits until the message thread has handled the ready notice, so the set below runs
        // against a ready service.
        AudioVolumeTest.drain(m);
        m.setStreamVolume(3, 14);
        assertEquals(14, m.getStreamVolume(3));
    }
}
