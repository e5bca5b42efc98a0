package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.Json;

public class EventsTest extends GameTestCase {

    @After
    public void noReferrer() {
        System.clearProperty("install.referrer");
    }

    private List<String> launchWithReferrer(String referrer) {
        System.setProperty("install.referrer", referrer);
        List<String> received = new ArrayList<>();
        Json.referrerCallback = received::add;
        launch();
        return received;
    }

    @Test
    public void installReferrerIsReceivedReportedAndKept() {
        List<String> received = launchWithReferrer("?=spring");
        assertEquals(Collections.singletonList("?=spring"), received);
        assertNull(Json.referrerCallback);
        assertPrinted(printed(), "[umeng] onEvent  {=spring}");
        game.cknife_clearAdWords();
        assertEquals("", game.cknife_getAdWords());
    }

    @Test
    public void longReferrerIsCutAndOneWithoutParametersReportsNone() {
        StringBuilder referrer = new StringBuilder();
        while (referrer.length() < 1100) referrer.append("campaign");
        List<String> received = launchWithReferrer(referrer.toString());
        assertEquals(referrer.substring(0, 1024), received.get(0));
        assertPrinted(printed(), "[umeng] onEvent  {}");
    }

    @Test
    public void analyticsEventsReachTheService() {
        launch();
        printed();
        game.cknife_onEvent("level_up");
        game.cknife_onEvent("shop", Collections.singletonMap("item", "gem"));
        game.cknife_onEventParam("battle", "won");
        game.cknife_onEventValue("coins", 5);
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
        assertEquals("[umeng] reportError crash A\n[umeng] reportError crash B\n", printed());
    }

    @Test
    public void attributionEventsAreTrackedByTheirTokens() {
        launch();
        printed();
        game.cknife_setTrackEventTokenMap("{\"level\":{\"\":\"tok1\"}}");
        game.cknife_trackEventByEventKey("level");
        assertEquals("[adjust] setTrackEventTokenMap {level=tok1}\n[adjust] trackEvent level tok1\n", printed());
        game.cknife_setTrackEventTokenMap("{}");
        game.cknife_setTrackEventTokenMap("not json");
        assertFalse(printed().contains("setTrackEventTokenMap"));
    }
}
