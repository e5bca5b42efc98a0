// Stand-in for the Play Store's billing service (no store here): a plain store that sells the
// products listed in system property store.products ("id=price[,originalPrice];..."), knows no
// purchases at first and answers every purchase as not paid (the user cancelled). Only code
// among the tests sets answerPaid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int SERVICE_DISCONNECTED = -1;

    public static boolean answerPaid = false;

    public interface ConnectionListener {
        void onSetupFinished(int responseCode);
    }

    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    public BillingClient(Context context) {
    }

    private static void receive(String line) {
        System.out.println("[store] " + line);
    }

    public void startConnection(ConnectionListener listener) {
        ready = true;
        receive("startConnection");
        listener.onSetupFinished(OK);
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        receive("endConnection");
    }

    public List<Product> queryProducts(List<String> ids) {
        receive("queryProducts " + ids);
        List<Product> found = new ArrayList<>();
        for (String entry : System.getProperty("store.products", "").split(";")) {
            String[] idAndPrices = entry.split("=", 2);
            if (idAndPrices.length < 2 || !ids.contains(idAndPrices[0].trim())) continue;
            String[] prices = idAndPrices[1].split(",");
            String price = prices[0].trim();
            found.add(new Product(idAndPrices[0].trim(), price, prices.length > 1 ? prices[1].trim() : price));
        }
        return found;
    }

    public Purchase purchase(Activity activity, Product product, String accountId) {
        receive("purchase " + product.id + " " + product.price + " for " + accountId + (answerPaid ? ": paid" : ": not paid"));
        if (!answerPaid) return null;
        Purchase purchase = new Purchase(product.id, UUID.randomUUID().toString(), accountId);
        purchases.add(purchase);
        return purchase;
    }

    public List<Purchase> queryPurchases() {
        receive("queryPurchases " + purchases.size());
        return new ArrayList<>(purchases);
    }
}
