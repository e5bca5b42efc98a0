package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchTest extends GameTestCase {

    @Test
    public void launchOpensTheGameAndUnityHearsTheLifecycle() throws Exception {
        launch();
        await(() -> App.isfetchedIDFA);
        String text = printed();
        assertPrinted(text, "[gms] getAdvertisingIdInfo");
        assertPrinted(text, "[referrer] startConnection");
        assertPrinted(text, "[umeng] onEvent  robolectric");
        assertPrinted(text, "[unity] UnitySendMessage   \n[unity] start\n[unity] resume\n[unity] UnitySendMessage   ");
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ViewGroup player = game.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) player.getChildAt(0)).getChildCount());

        game.cknife_hideSplashPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(splash.isShowing());
        assertEquals(0, ((ViewGroup) player.getChildAt(0)).getChildCount());
    }
}
