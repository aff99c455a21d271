package com.tornenor.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tornenor.calendar.app.Const;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.function.BooleanSupplier;

import stubserver.SoapServer;

/**
 * Base of the app's tests: a server replacement of their own on this machine, with
 * Const.endPoint pointed at it, and a bounded wait for the app's background work.
 */
public abstract class AppTest {

    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        // as on a device: a missing or broken image file decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server = SoapServer.start(0);
        Const.endPoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/agent";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until done() holds, for at most 10 s. */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
