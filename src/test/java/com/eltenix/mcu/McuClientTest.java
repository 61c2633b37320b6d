/*
 * Exercises McuClient against the service over the socat line. Two clients register for commands,
 * and each frame from the MCU reaches every registered client's listener, plus the McuParse
 * attached to App. Frames a client sends appear at the MCU end. Monopolizing a command restricts
 * it to one client, and unregistering stops delivery. A second test builds an McuManager on a tty
 * path that does not exist and checks that sending fails.
 */
package com.eltenix.mcu;

import static com.eltenix.EltenixHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import com.eltenix.EltenixHost;
import com.eltenix.protocol.McuParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An app's McuClient registers, receives and sends frames, monopolizes commands, unregisters. */
@RunWith(RobolectricTestRunner.class)
public class McuClientTest {
    /**
     * Entries are "user:cmd:firstByte" with the command in decimal, so frame 0x30 carrying 1 to
     * App reads "App:48:1".
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<Boolean> lamps = new CopyOnWriteArrayList<>();

    private McuClient client(Context context, String user) {
        McuClient c = new McuClient(user);
        c.Init(context);
        // Records only the first data byte; every frame the MCU sends in this test carries exactly
        // one.
        c.setMcuDataListener((cmd, datas, len, mask) -> got.add(user + ":" + cmd + ":" + datas[0]));
        return c;
    }

    @Test
    public void appTalksToMcuThroughItsClient() throws Exception {
        try (McuLine mcu = new McuLine()) {
            EltenixHost.start();
            Context context = RuntimeEnvironment.getApplication();
            McuClient app = client(context, "App"), other = client(context, "Other");
            McuParse parse = new McuParse();
            // Only App has a parser, so lamp states come from 0x0B frames delivered to App.
            parse.setLampListener(lamps::add);
            app.setMcuParse(parse);
            assertTrue(app.Register((byte) 0x30));
            assertTrue(app.Register((byte) 0x0B));
            assertTrue(other.Register((byte) 0x30));

            mcu.send(0x0B, 1);
            mcu.send(0x30, 1);
            // Waits until both clients have the 0x30 frame and the parser has turned the 0x0B
            // frame into lamp on.
            await(() -> got.contains("App:48:1") && got.contains("Other:48:1") && lamps.contains(true));

            assertTrue(app.Send2Mcu((byte) 0x31, new byte[]{5, 6}, (byte) 2));
            // expect returns the frame's data without the command byte.
            assertArrayEquals(new byte[]{5, 6}, mcu.expect(0x31));
            assertTrue(app.Send2Mcu((byte) 0x32, null, (byte) 0)); // a command with no payload
            // A null payload with length 0 reaches the MCU as a frame with empty data.
            assertArrayEquals(new byte[0], mcu.expect(0x32));

            // while App holds 0x30, only App gets its frames and Other can't send it
            app.EntryMonopolize(new byte[]{0x30});
            // Other is refused while App monopolizes 0x30.
            assertFalse(other.Send2Mcu((byte) 0x30, new byte[]{7}, (byte) 1));
            assertTrue(app.Send2Mcu((byte) 0x30, new byte[]{8}, (byte) 1));
            assertArrayEquals(new byte[]{8}, mcu.expect(0x30));
            mcu.send(0x30, 2);
            await(() -> got.contains("App:48:2"));
            app.LeaveMonopolize();
            // Once App leaves the monopoly, Other can send 0x30 again.
            assertTrue(other.Send2Mcu((byte) 0x30, new byte[]{9}, (byte) 1));
            assertArrayEquals(new byte[]{9}, mcu.expect(0x30));

            // after UnRegister App gets no more 0x30 frames (its later 0x0B frame comes after)
            assertTrue(app.UnRegister((byte) 0x30));
            mcu.send(0x30, 3);
            mcu.send(0x0B, 0);
            await(() -> got.contains("Other:48:3") && got.contains("App:11:0"));
            assertFalse(got.contains("Other:48:2"));
            assertFalse(got.contains("App:48:3"));
            // The last lamp value is off, decoded from the 0x0B frame carrying 0.
            assertEquals(false, lamps.get(lamps.size() - 1));
        }
    }

    @Test
    public void withoutTtyTheLinkIsDownAndNothingIsSent() {
        // No McuLine here: the property points at a missing device, so the manager has no open
        // link.
        SystemProperties.set(McuManager.PROPERTY_TTY, "/nonexistent/tty");
        McuManager manager = new McuManager();
        manager.Init(RuntimeEnvironment.getApplication());
        // Sending fails when the link is down.
        assertFalse(manager.Send2Mcu("App", (byte) 0x31, new byte[]{1}, 1, false, 0));
    }
}
