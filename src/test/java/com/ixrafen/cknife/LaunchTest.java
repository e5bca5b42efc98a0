package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaunchTest extends GameTestCase {

    @Test
    public void launchOpensTheGameAndUnityHearsTheLifecycle() throws Exception {
        // Cleared before the launch, as in the timing test below, so the launch begins with the
        // advertising id not yet marked as fetched.
        App.isfetchedIDFA = false;
        launch();
        StringBuilder printed = new StringBuilder();
        // Output arrives over several polls, so each poll's text is appended and the checks below
        // run on all of it. Polling stops once the umeng event with true has been printed.
        await(() -> printed.append(printed()).indexOf("[umeng] onEvent  true") >= 0);
        String text = printed.toString();
        assertPrinted(text, "[gms] getAdvertisingIdInfo");
        assertPrinted(text, "[referrer] startConnection");
        assertPrinted(text, "[umeng] onEvent  robolectric");
        // One assertion with embedded newlines pins the order: a message to Unity, then start,
        // then resume, then another message, with nothing printed in between.
        assertPrinted(text, "[unity] UnitySendMessage   \n[unity] start\n[unity] resume\n[unity] UnitySendMessage   ");
        // The splash is the newest dialog. While it shows, the first child of the content view
        // holds exactly one extra view.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ViewGroup player = game.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) player.getChildAt(0)).getChildCount());

        // Hiding is checked only after a second of main-looper time, so the dialog and the view
        // may go away in posted work rather than at once.
        game.cknife_hideSplashPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splash.isShowing());
        assertEquals(0, ((ViewGroup) player.getChildAt(0)).getChildCount());
    }

    @Test
    public void loadingOverlayHidesByItselfAfterTenSeconds() {
        // There is no hideSplashPage call here. The one view inside the Unity container is still
        // there at 9 s of looper time and gone by 11 s (9 + 2), so it removes itself within that
        // window.
        launch();
        ViewGroup unity = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, unity.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, unity.getChildCount());
    }

    @Test
    public void launcherWaitsAtMostTenPollsForTheAdvertisingId() throws Exception {
        // The flag is cleared, then the test waits for the app to set it again. This lets the
        // app's own fetch finish first, so it cannot set the flag during the timed part below.
        App.isfetchedIDFA = false;
        RuntimeEnvironment.getApplication();
        await(() -> App.isfetchedIDFA);
        // Cleared once more so that AppActivity starts with the id counted as not fetched and has
        // to run out its wait.
        App.isfetchedIDFA = false;
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Nothing is started at 1900 ms of looper time, but UnityPlayerActivity is started by
            // 2000 ms. So the launcher stops waiting within the last 100 ms before 2 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Restored even when an assertion fails, so code run after this test does not see the
            // cleared flag.
            App.isfetchedIDFA = true;
        }
    }

    @Test
    public void pushMessageInTheIntentIsLogged() {
        // One message rides in the start intent and a second comes later through onNewIntent. Both
        // must show up in the log, so both paths of delivery are covered.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class).putExtra("", "hello");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, push).setup().get();
        activity.onNewIntent(new Intent().putExtra("", "again"));
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("").forEach(item -> logged.add(item.msg));
        assertTrue(logged.containsAll(Arrays.asList("hello", "again")));
    }

    @Test
    public void lifecycleAndInputReachTheEngine() {
        launch();
        // The result is dropped; the test relies on the next call returning only what the steps
        // below print.
        printed();
        long now = SystemClock.uptimeMillis();
        // A back key press must reach the engine as an injected event and must not make it quit,
        // as checked after the calls.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.onWindowFocusChanged(false);
        // TRIM_MEMORY_RUNNING_CRITICAL is expected to reach Unity as lowMemory.
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration is copied from the current one and switched to landscape, whose
        // constant value 2 is what the engine is told.
        controller.configurationChange(landscape);
        String input = printed();
        assertPrinted(input, "[unity] injectEvent KeyEvent\n[unity] injectEvent MotionEvent\n");
        assertPrinted(input, "[unity] windowFocusChanged false\n[unity] lowMemory\n[unity] configurationChanged 2");
        assertFalse(input.contains("[unity] quit"));

        // Pausing sends a message and then pause to Unity, and none of the SDK onResume lines may
        // appear.
        controller.pause();
        String paused = printed();
        assertPrinted(paused, "[unity] UnitySendMessage   \n[unity] pause\n");
        assertFalse(paused.contains("onResume"));
        // Stop and destroy each send a message first, then stop and quit. Destroy also ends the
        // store connection and leaves no broadcast receiver registered with the application.
        controller.stop().destroy();
        String text = printed();
        assertPrinted(text, "[unity] UnitySendMessage   \n[unity] stop\n[unity] UnitySendMessage   \n[unity] quit\n");
        assertPrinted(text, "[store] endConnection");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
