/*
 * Checks analytics events, error reporting, attribution tracking and the install referrer through
 * the game's entry points. The referrer and a delay that holds back the store's answer come from
 * system properties. launchWithLateReferrer advances the main looper by that delay so the answer
 * arrives after launch, and the @After method clears both properties.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class EventsTest extends GameTestCase {

    @After
    public void noReferrer() {
        System.clearProperty("install.referrer");
        System.clearProperty("install.referrer.delay");
    }

    /** Launches the game; the store answers with the referrer five seconds after the app started. */
    private String launchWithLateReferrer(String referrer) {
        System.setProperty("install.referrer", referrer);
        System.setProperty("install.referrer.delay", "5000");
        launch();
        // Nothing about the referrer is reported before the delay has passed.
        assertFalse(printed().contains("[umeng] onEvent  {"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return printed();
    }

    @Test
    public void lateInstallReferrerIsReportedSentToTheRunningGameOnceAndKept() {
        String text = launchWithLateReferrer("?=spring");
        assertPrinted(text, "[umeng] onEvent  {=spring}");
        assertPrinted(text, "[unity] UnitySendMessage   ?=spring\n");
        // The first and last index being equal means the referrer text is sent only once.
        assertEquals(text.indexOf("?=spring\n"), text.lastIndexOf("?=spring\n"));
        // The referrer is kept and readable until it is cleared.
        assertEquals("?=spring", game.cknife_getAdWords());
        game.cknife_clearAdWords();
        assertEquals("", game.cknife_getAdWords());
    }

    @Test
    public void longReferrerIsCutAndOneWithoutParametersReportsNone() {
        StringBuilder referrer = new StringBuilder();
        while (referrer.length() < 1100) referrer.append("campaign");
        assertPrinted(launchWithLateReferrer(referrer.toString()), "[umeng] onEvent  {}");
        // The kept text is cut to its first 1024 characters, and a referrer with no parameters
        // reports an empty map.
        assertEquals(referrer.substring(0, 1024), game.cknife_getAdWords());
    }

    @Test
    public void analyticsEventsReachTheService() {
        launch();
        printed();
        game.cknife_onEvent("level_up");
        game.cknife_onEvent("shop", Collections.singletonMap("item", "gem"));
        game.cknife_onEventParam("battle", "won");
        game.cknife_onEventValue("coins", 5);
        // onEventValue without attributes prints null in their place.
        assertEquals("[umeng] onEvent level_up\n[umeng] onEvent shop {item=gem}\n[umeng] onEvent battle won\n"
                + "[umeng] onEventValue coins null 5\n", printed());
    }

    @Test
    public void theSameErrorOfOneVersionIsReportedOnce() {
        launch();
        printed();
        game.cknife_reportError("crash A");
        game.cknife_reportError("crash A");
        game.cknife_reportError("crash B");
        // The second crash A is dropped and crash B is still reported.
        assertEquals("[umeng] reportError crash A\n[umeng] reportError crash B\n", printed());
    }

    @Test
    public void attributionEventsAreTrackedByTheirTokens() {
        launch();
        printed();
        // The map printed afterwards keeps only tok1, under level.
        game.cknife_setTrackEventTokenMap("{\"level\":{\"\":\"tok1\"}}");
        game.cknife_trackEventByEventKey("level");
        assertEquals("[adjust] setTrackEventTokenMap {level=tok1}\n[adjust] trackEvent level tok1\n", printed());
        game.cknife_setTrackEventTokenMap("{}");
        game.cknife_setTrackEventTokenMap("not json");
        // Neither an empty map nor text that isn't JSON prints a setTrackEventTokenMap line.
        assertFalse(printed().contains("setTrackEventTokenMap"));
    }
}
