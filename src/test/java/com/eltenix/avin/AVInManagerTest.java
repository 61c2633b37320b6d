/*
 * Takes AVInManager through its lifecycle against an in-process AVInDevice that is bound in place
 * of the service. The steps are connect, open, the signal and permit callbacks, the surface and
 * source rectangle hand-off, close and disconnect. Each step is checked on both sides: through the
 * listener events and through the state the device records.
 */
package com.eltenix.avin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.eltenix.BaseManager;
import com.eltenix.EltenixHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVInManagerTest {
    @Test
    public void connectOpenSignalPermitSurfaceRectCloseDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AVInDevice device = new AVInDevice();
        Intent intent = new Intent("com.eltenix.service.action.avin").setPackage("com.eltenix.service");
        // Robolectric returns device as the binder for this intent, so the manager's bind reaches
        // it within the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.eltenix.service", "AVInService"), device);
        List<String> events = new ArrayList<>();
        AVInManager avin = new AVInManager(app, new BaseManager.ConnectListener() {
            public void onServiceConnected() { events.add("connected"); }
            public void onServiceDisconnected() { events.add("disconnected"); }
        }, new AVInWrapper.AVInListener() {
            public void onVideoSignalChanged(int avId, int vidSignal) { events.add("signal " + avId + " " + vidSignal); }
            public void onVideoPermitChanged(boolean visable) { events.add("permit " + visable); }
        }, AVInWrapper.Id.AV);
        // Binding completes asynchronously, so the connected event is awaited before the device is
        // inspected. Connecting registers exactly one callback.
        EltenixHost.await(() -> events.contains("connected"));
        assertEquals(1, device.mCallbacks.size());

        assertTrue(avin.open(AVInWrapper.Id.AV));
        assertEquals(Arrays.asList(AVInWrapper.Id.AV), new ArrayList<>(device.mOpen));
        // The signal reads 0 until the device reports one.
        assertEquals(0, avin.getVideoSignal());
        device.setVideoSignal(AVInWrapper.Id.AV, 1);
        device.setVideoPermit(false);
        // The device's reports reach the listener without any wait, because the events are
        // compared right after the calls.
        assertEquals(Arrays.asList("connected", "signal 1 1", "permit false"), events);
        assertEquals(1, avin.getVideoSignal());

        AVInParcel surface = new AVInParcel();
        avin.setAVSurface(surface);
        // The same surface object arrives at the device, not a copy.
        assertSame(surface, device.mSurface);
        avin.setAVSourceRect(0, 0, 720, 480);
        assertArrayEquals(new int[] {0, 0, 720, 480}, device.mSourceRect);

        avin.close();
        assertTrue(device.mOpen.isEmpty());
        avin.disconnect();
        assertTrue(device.mCallbacks.isEmpty());
        // Disconnect removes the callback from the device and unbinds the single service
        // connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
