package com.eltenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as the system server does it on a head unit: construct the service, publish it as
 * "eltenix_manager" (a lookup waits for it to be published, as the service manager's does) and call
 * notifySystemReady() at boot completion.
 */
public final class EltenixHost {
    private EltenixHost() {
    }

    public static EltenixManager start() throws Exception {
        boot().notifySystemReady();
        return (EltenixManager) RuntimeEnvironment.getApplication().getSystemService(EltenixManager.JAC_SERVICE);
    }

    /** Constructs and publishes the service; boot completion (notifySystemReady) is still to come. */
    public static EltenixManagerService boot() {
        final Application app = RuntimeEnvironment.getApplication();
        final CountDownLatch published = new CountDownLatch(1);
        // A lookup of the service name blocks until the manager is published, for up to five
        // seconds. After the timeout it proceeds, and the lookup may return nothing.
        Context system = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                if (EltenixManager.JAC_SERVICE.equals(name)) {
                    try {
                        // The latch is counted down only after construction. A lookup made on this
                        // thread inside the constructor would therefore wait the full five
                        // seconds.
                        published.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so code further up can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                return super.getSystemService(name);
            }
        };
        EltenixManagerService service = new EltenixManagerService(system);
        EltenixManager manager = new EltenixManager(app, service);
        shadowOf(app).setSystemService(EltenixManager.JAC_SERVICE, manager);
        // Comes after setSystemService, so a released lookup finds the manager.
        published.countDown();
        return service;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Posts to the main looper run only when it is idled here. The sleep gives other
            // threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
