/*
 * Creates a GlobaldataManager on the custom data table with a main-looper handler. The test checks
 * the seeded defaults, writes four values and reads them back, then checks which change notices
 * the handler receives.
 */
package com.eltenix.globallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltenix.EltenixHost;
import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobaldataTest {
    @Test
    public void seededValuesStoredValuesAndChangedKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> changed = new ArrayList<>();
        // Each change notice arrives as a message whose obj is the name of the changed key.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                changed.add(msg.obj);
            }
        };
        GlobaldataManager gm = new GlobaldataManager(app, handler, ContentData.TAB_CUSTOME_DATA);
        // the manager's thread registers its observer once the provider answers
        EltenixHost.await(() -> !shadowOf(app.getContentResolver()).getContentObservers(ContentData.AllUri.CUSTOME_DATA).isEmpty());

        // Seeded defaults: first run set, not connected, auto open on, and a default name.
        assertEquals(1, gm.getIsFirstRun());
        assertEquals(0, gm.getBTConnectState());
        assertTrue(gm.getIsNeedAutoOpen());
        assertEquals("Eltenix", gm.getBTName());

        gm.setDevState(7);
        gm.setBTConnectState((byte) 2);
        gm.setBTIsDiscoverying(true);
        gm.setBTName("Car");
        assertEquals(7, gm.getDevtState());
        assertEquals(2, gm.getBTConnectState());
        assertTrue(gm.getBTIsDiscoverying());
        assertEquals("Car", gm.getBTName());

        // only the registered table's changed keys, each once
        EltenixHost.await(() -> changed.size() >= 3);
        // The sleep and idle give late notices time to arrive, so the count of three is exact. The
        // dev state write yields no notice here.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, changed.size());
        assertEquals(new HashSet<>(Arrays.asList("byBTConnectState", "bBTIsDiscovering", "sBTName")), new HashSet<>(changed));
    }
}
