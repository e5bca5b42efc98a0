/*
 * Tests BillingManager through the game's billing entry points, against a store whose catalog
 * comes from store.products and whose purchase answer comes from BillingClient.answerPaid. The
 * setup before each test sells gem and vip. Cleanup clears the property and resets answerPaid, so
 * a paid answer can't leak into the next test. queryProducts launches the game, sends user id u42
 * and asks for gem, sword and vip.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.BillingClient;

import billing.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BillingTest extends GameTestCase {

    @Before
    public void storeSells() {
        // Entries are id=price,originalPrice, separated by semicolons. vip gives one value, which
        // the test reads back as its original price.
        System.setProperty("store.products", "gem=0.99,1.99;vip=4.99");
    }

    @After
    public void storeAsUsual() {
        System.clearProperty("store.products");
        BillingClient.answerPaid = false;
    }

    private void queryProducts() {
        launch();
        game.cknife_sendUID("u42");
        printed();
        // hosts are the in-app ids and paths the subscription ids; sword is not in the catalog.
        game.cknife_queryBillingProductDetails("{\"hosts\":[\"gem\",\"sword\"],\"paths\":[\"vip\"]}");
    }

    @Test
    public void productsArePricedAndAnUnpaidPurchaseIsAnsweredCancelled() {
        queryProducts();
        assertTrue(game.cknife_isBillingInitSuccess());
        // Only gem and vip are reported, in request order.
        assertPrinted(printed(), "[unity] UnitySendMessage   gem\n[unity] UnitySendMessage   vip\n");
        assertEquals("0.99", game.cknife_getBillingProductPrice("gem"));
        assertEquals("1.99", game.cknife_getBillingProductOriginalPrice("gem"));
        assertEquals("4.99", game.cknife_getBillingProductOriginalPrice("vip"));

        game.cknife_launchBillingFlow("gem");
        // An unpaid answer yields USER_CANCELED and no purchase, so the history that follows
        // counts 0.
        assertEquals("[store] purchase gem 0.99 for u42: not paid\n[unity] UnitySendMessage   "
                + BillingClient.USER_CANCELED + "\n", printed());
        game.cknife_queryBillingPurchaseHistory();
        assertEquals("[store] queryPurchases 0\n", printed());
    }

    @Test
    public void unknownProductHasNoPriceAndCannotBeBought() {
        queryProducts();
        printed();
        assertEquals("", game.cknife_getBillingProductPrice("sword"));
        assertEquals("", game.cknife_getBillingProductOriginalPrice("sword"));
        game.cknife_launchBillingFlow("sword");
        assertEquals("[unity] UnitySendMessage   " + BillingClient.ITEM_UNAVAILABLE + "\n", printed());
    }

    @Test
    public void paidPurchaseIsReportedToUnityAndKeptInTheHistory() {
        queryProducts();
        BillingClient.answerPaid = true;
        printed();
        game.cknife_launchBillingFlow("vip");
        String text = printed();
        assertPrinted(text, "[unity] UnitySendMessage   " + BillingClient.OK + "\n");
        assertPrinted(text, "[unity] UnitySendMessage   {\"\":\"com.ixrafen.cknife\"}");
        game.cknife_queryPurchaseHistory();
        assertPrinted(printed(), "[store] queryPurchases 1\n[unity] UnitySendMessage   {\"\":\"com.ixrafen.cknife\"}");
    }

    @Test
    public void closedConnectionIsOpenedAgainOnResume() {
        queryProducts();
        controller.pause();
        // Ending the connection while paused leaves the client not ready until the next resume
        // reconnects it.
        BillingManager.endConnection();
        printed();
        game.cknife_launchBillingFlow("gem");
        // A client that isn't ready gives SERVICE_DISCONNECTED before any product lookup.
        assertEquals("[unity] UnitySendMessage   " + BillingClient.SERVICE_DISCONNECTED + "\n", printed());
        controller.resume();
        assertPrinted(printed(), "[store] startConnection");
        assertTrue(game.cknife_isBillingInitSuccess());
    }
}
