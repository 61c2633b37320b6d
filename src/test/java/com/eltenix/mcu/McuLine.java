package com.eltenix.mcu;

import android.os.SystemProperties;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The MCU stand-in: a socat pseudo-terminal pair is the serial line; McuManager opens the "tty" end (named by
 * its system property, set here before the service starts) and the test plays the MCU on the "mcu" end.
 */
public class McuLine implements AutoCloseable {
    private final Process socat;
    private final FileOutputStream out;
    private final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();

    public McuLine() throws Exception {
        File dir = Files.createTempDirectory("mcu").toFile();
        File tty = new File(dir, "tty"), mcu = new File(dir, "mcu");
        // raw and echo=0 pass bytes through unchanged and keep written frames from coming back to
        // their writer. socat's -d -d log is thrown away.
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0,link=" + tty, "pty,raw,echo=0,link=" + mcu)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits up to 100 × 50 ms = 5 s for socat to make both links, then goes on whether or not
        // they exist.
        for (int i = 0; i < 100 && !(tty.exists() && mcu.exists()); i++) {
            Thread.sleep(50);
        }
        // Must be set before EltenixHost.start, so tests create the line first.
        SystemProperties.set(McuManager.PROPERTY_TTY, tty.getPath());
        out = new FileOutputStream(mcu);
        FileInputStream in = new FileInputStream(mcu);
        Thread reader = new Thread(() -> {
            try {
                // A frame is a command byte, a length byte, then that many data bytes. It is
                // stored as the command plus the data, without the length. End of stream (-1)
                // stops the loop.
                for (int cmd = in.read(), len = in.read(); len >= 0; cmd = in.read(), len = in.read()) {
                    byte[] f = new byte[len + 1];
                    f[0] = (byte) cmd;
                    // read may return fewer bytes than asked, so this loops until the data is
                    // complete.
                    for (int n = 1; n <= len; n += in.read(f, n, len + 1 - n)) {
                    }
                    frames.add(f);
                }
            } catch (IOException e) {
                // line closed
            }
        });
        // A daemon, so the reader blocked on the line does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** The MCU sends a frame. */
    public void send(int cmd, int... data) throws IOException {
        byte[] f = new byte[data.length + 2];
        f[0] = (byte) cmd;
        // Length and data are cut to their low 8 bits.
        f[1] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[i + 2] = (byte) data[i];
        }
        out.write(f);
    }

    /**
     * Waits for the next frame to the MCU with this command whose data starts with prefix; returns its data.
     * The service's clock (Robolectric's, paused) moves on with the wait, so its timers run meanwhile.
     */
    public byte[] expect(int cmd, int... prefix) throws InterruptedException {
        // Allows at most 10 s of wall time. Each pass advances the service's clock 100 ms, whether
        // or not a frame came.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            byte[] f = frames.poll(100, TimeUnit.MILLISECONDS);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // Frames that do not match are dropped for good. The length check keeps startsWith
            // inside the frame.
            if (f != null && f[0] == (byte) cmd && f.length > prefix.length && startsWith(f, prefix)) {
                // Returns the data without the command byte but with the prefix, e.g. {3, 2, 88}.
                return Arrays.copyOfRange(f, 1, f.length);
            }
        }
        throw new AssertionError("no frame " + cmd + " " + Arrays.toString(prefix));
    }

    private static boolean startsWith(byte[] f, int[] prefix) {
        for (int i = 0; i < prefix.length; i++) {
            // Compared as bytes, so prefix values above 127 match the signed frame bytes.
            if (f[i + 1] != (byte) prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /** Forgets the frames received so far. */
    public void clear() {
        frames.clear();
    }

    @Override
    public void close() {
        socat.destroy();
    }
}
