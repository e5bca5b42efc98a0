/*
 * Calls the cknife_* methods that reach outside the game (sharing, copying, toasts, store and web
 * links, and opening other apps) and checks the intents they start and the toasts they show.
 * Started intents are read in order through nextStarted, which takes each one off Robolectric's
 * queue, so every check looks at the intent started by the call just before it. The last test
 * changes the fake package manager, first to make another app installed and then to set the game's
 * own installer, and checks how openApp changes with each.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ShareAndLinksTest extends GameTestCase {

    /**
     * Returns the oldest started intent not yet read and removes it from the queue, or null when
     * no activity was started since the last read.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareCopyToastAndFeedback() {
        launch();
        // The argument is JSON and its path is what gets shared. The chooser wraps the share
        // intent under EXTRA_INTENT, with the title Cknife.
        game.cknife_share("{\"host\":\"h\",\"path\":\"https://example.com/invite\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/invite", shared.getStringExtra(""));
        assertEquals("Cknife", chooser.getStringExtra(Intent.EXTRA_TITLE));

        game.cknife_copy("code", "copied");
        game.cknife_toast("well done");
        assertEquals("well done", ShadowToast.getTextOfLatestToast());
        // The count takes in every toast since the test began, so copy, toast and feedback between
        // them show exactly two.
        game.cknife_feedback("it broke");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void onlyTheNextResumeAfterTheShareDelayTellsUnity() {
        launch();
        game.cknife_share("{\"host\":\"h\",\"path\":\"p\"}");
        // Discards what the share itself printed, so only the resumes below are checked.
        printed();
        // A pause and resume straight after sharing does not send the true message. After 3500 ms
        // of looper time the next resume sends it once, and the resume after that does not, so a
        // share arms one report that becomes live within that delay.
        controller.pause().resume();
        assertFalse(printed().contains("UnitySendMessage   true"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        controller.pause().resume();
        assertPrinted(printed(), "[unity] UnitySendMessage   true");
        controller.pause().resume();
        assertFalse(printed().contains("UnitySendMessage   true"));
    }

    @Test
    public void storeAndWebLinksOpen() {
        launch();
        game.cknife_openAppInGooglePlay();
        // The started intent's data is just the game's package name.
        assertEquals("com.ixrafen.cknife", nextStarted().getDataString());
        game.cknife_rateStar();
        assertEquals("com.ixrafen.cknife", nextStarted().getDataString());
        game.cknife_openAppInGooglePlayByPg("com.example.game");
        // By package, the target package is followed by a fixed suffix, and after sign-in by the
        // invite code too: com.example.game + ixrafen_cknife + INVITE9.
        assertEquals("com.example.gameixrafen_cknife", nextStarted().getDataString());
        game.cknife_onProfileSignIn("INVITE9");
        game.cknife_openAppInGooglePlayByPg("com.example.game");
        assertEquals("com.example.gameixrafen_cknifeINVITE9", nextStarted().getDataString());
        // Update and web links are opened with the given URL as the intent's data, unchanged.
        game.cknife_updateApp("https://example.com/update");
        assertEquals("https://example.com/update", nextStarted().getDataString());
        game.cknife_openWebPage("https://example.com/news");
        assertEquals("https://example.com/news", nextStarted().getDataString());
    }

    @Test
    public void otherAppsAreFoundOpenedOrLookedUpInTheStore() {
        launch();
        // The game's own package counts as installed; an unknown one does not.
        assertTrue(game.cknife_checkAppInstalled("com.ixrafen.cknife"));
        assertFalse(game.cknife_checkAppInstalled("com.example.other"));
        // An app that is not installed is looked up in the store by its title with the same
        // suffix, unless the JSON gives a url, which is opened instead.
        game.cknife_openApp("{\"title\":\"com.example.other\"}");
        assertEquals("com.example.otherixrafen_cknife", nextStarted().getDataString());
        game.cknife_openApp("{\"title\":\"com.example.other\",\"url\":\"https://example.com/other\"}");
        assertEquals("https://example.com/other", nextStarted().getDataString());

        // Registering a launcher activity for the other package makes it count as installed. Then
        // openApp and AppHelper.startService both start that main activity, while a package with
        // no such activity starts nothing.
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertTrue(game.cknife_checkAppInstalled("com.example.other"));
        game.cknife_openApp("{\"title\":\"com.example.other\"}");
        assertEquals(main, nextStarted().getComponent());
        AppHelper.startService("com.example.other");
        assertEquals(main, nextStarted().getComponent());
        AppHelper.startService("com.example.missing");
        assertNull(nextStarted());

        // Once the game itself reports the Play Store as its installer, openApp goes to the store
        // page again, even though the other app is installed.
        pm.setInstallSourceInfo("com.ixrafen.cknife", "com.android.vending", "com.android.vending");
        game.cknife_openApp("{\"title\":\"com.example.other\"}");
        assertEquals("com.example.otherixrafen_cknife", nextStarted().getDataString());
    }
}
