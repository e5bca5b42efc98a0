/*
 * Drives the game's rewarded video, interstitial, banner and offer-wall entry points and checks
 * the printed log, including what goes to Unity. The system properties ad.rewarded and ad.clicked
 * change the ad outcome, and the @After method clears them so each test starts from the default.
 * printed() is called before each action to drop earlier output, so each count covers only that
 * action.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;

public class AdsTest extends GameTestCase {

    @After
    public void viewerAsUsual() {
        System.clearProperty("ad.rewarded");
        System.clearProperty("ad.clicked");
    }

    @Test
    public void rewardedVideoTellsUnityShownClickedRewardedClosed() {
        System.setProperty("ad.clicked", "true");
        launch();
        game.cknife_preLoadVideoAd("video1");
        assertTrue(game.cknife_isPreLoadVideoAdSuccess("video1"));
        printed();
        game.cknife_showVideoAd("video1");
        String text = printed();
        // With ad.clicked true, four messages for video1 go to Unity. split with limit -1 keeps a
        // trailing empty part, so the number of occurrences is the number of parts minus one.
        assertEquals(4, text.split("\\[unity] UnitySendMessage   video1\n", -1).length - 1);
        assertPrinted(text, "[ads] interstitial updateShowAdTime");
    }

    @Test
    public void noRewardMessageWhenTheRewardDidNotCome() {
        launch();
        printed();
        game.cknife_showVideoAd("video1");
        // Without a click, three messages go to Unity; with ad.rewarded false, there is one fewer,
        // two.
        assertEquals(3, printed().split("UnitySendMessage   video1\n", -1).length - 1);
        System.setProperty("ad.rewarded", "false");
        game.cknife_showVideoAd("video1");
        assertEquals(2, printed().split("UnitySendMessage   video1\n", -1).length - 1);
    }

    @Test
    public void interstitialClosesToUnityAndBannerShowsAndHides() {
        launch();
        game.cknife_setAdConfig("{}");
        game.cknife_setAdLimitConfig("{}");
        game.cknife_setIntstitlAdInterval(30);
        assertTrue(game.cknife_isPreLoadIntersititialAd("inter1"));
        printed();
        game.cknife_showInterstitialAd("inter1");
        assertPrinted(printed(), "[ads] interstitial show inter1\n[umeng] onEvent  \n[unity] UnitySendMessage   \n");

        // The banner is added to the first child of the content view, so that child count rises by
        // one and falls back.
        ViewGroup unity = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        int before = unity.getChildCount();
        game.cknife_showBannerAdView();
        assertEquals(before + 1, unity.getChildCount());
        game.cknife_hideBannerAdView();
        assertEquals(before, unity.getChildCount());
    }

    @Test
    public void offerWallsOpenForTheUserAfterTheUserIdCame() {
        launch();
        printed();
        game.cknife_openFyber();
        // Before a user id is sent, opening an offer wall prints nothing.
        assertEquals("", printed());
        game.cknife_sendUID("player7");
        game.cknife_openFyber();
        game.cknife_openIronsource();
        game.cknife_openTayjor();
        assertPrinted(printed(), "[offerwall] open fyber for player7\n[offerwall] open ironsource for player7\n"
                + "[offerwall] open tayjor for player7\n");
    }
}
