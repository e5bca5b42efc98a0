package com.ixrafen.cknife;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import host.GameHost;

/** Launches the app as the host does and keeps what the stand-ins and Unity were told. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class GameTestCase {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity game;

    static {
        // the app is created lazily, after this, so that App.onCreate's calls are kept too
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void forget() {
        printed();
    }

    protected UnityPlayerActivity launch() {
        controller = GameHost.launch();
        game = controller.get();
        return game;
    }

    /** What was printed since the last call, and forgets it. */
    protected static String printed() {
        synchronized (printed) {
            String text = printed.toString();
            printed.reset();
            return text;
        }
    }

    /** Waits up to a second for work that a background thread does. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void assertPrinted(String text, String expected) {
        assertTrue("expected \"" + expected + "\" in:\n" + text, text.contains(expected));
    }
}
