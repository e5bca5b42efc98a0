/*
 * Static wrapper holding one BillingClient, the callback, the current activity, the user id and a
 * cache of queried products. init must run first, because it sets the client and the callback the
 * other methods report to. queryProductDetails fills the cache and reports each id it finds.
 * launchBillingFlow sells only cached products and reports a response code, then any purchase.
 * queryPurchaseHistory replays owned purchases and ends with onDone. The lifecycle hooks update
 * the activity and reconnect a client that isn't ready.
 */
package billing;

import android.app.Activity;

import com.android.vending.billing.BillingClient;
import com.android.vending.billing.Product;
import com.android.vending.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the Play Store's billing service: connection, products, purchases.
 */
public class BillingManager {
    private static BillingClient client;
    private static EventCallback callback;
    private static Activity currentActivity;
    private static String uid = "";
    private static final Map<String, Product> products = new HashMap<>();

    public static void init(Activity activity, EventCallback eventCallback) {
        currentActivity = activity;
        callback = eventCallback;
        client = new BillingClient(activity.getApplicationContext());
        connect();
    }

    private static void connect() {
        // the connection's state is read back from the client (ready())
        client.startConnection(responseCode -> { });
    }

    private static boolean ready() {
        return client != null && client.isReady();
    }

    public static boolean isInitSuccess() {
        return ready();
    }

    public static void updateUid(String accountId) {
        // Null becomes empty, so purchase always receives a non-null id.
        uid = accountId == null ? "" : accountId;
    }

    public static void queryProductDetails(List<String> inAppIds, List<String> subsIds) {
        if (!ready()) return;
        List<String> ids = new ArrayList<>();
        if (inAppIds != null) ids.addAll(inAppIds);
        if (subsIds != null) ids.addAll(subsIds);
        // Ids the store doesn't return get no cache entry and no onSkuResult. A repeated id
        // overwrites its earlier entry.
        for (Product product : client.queryProducts(ids)) {
            products.put(product.id, product);
            callback.onSkuResult(product.id);
        }
    }

    public static String getProductPrice(String id) {
        Product product = products.get(id);
        // An unknown or not yet queried id gives an empty string rather than null.
        return product == null ? "" : product.price;
    }

    public static String getProductOriginalPrice(String id) {
        Product product = products.get(id);
        return product == null ? "" : product.originalPrice;
    }

    public static void launchBillingFlow(String id) {
        if (!ready()) {
            callback.onResponse(BillingClient.SERVICE_DISCONNECTED);
            return;
        }
        Product product = products.get(id);
        if (product == null) {
            callback.onResponse(BillingClient.ITEM_UNAVAILABLE);
            return;
        }
        Purchase purchase = client.purchase(currentActivity, product, uid);
        // A null purchase is reported as USER_CANCELED, and the response code always comes before
        // onPurchased.
        callback.onResponse(purchase == null ? BillingClient.USER_CANCELED : BillingClient.OK);
        if (purchase != null) {
            callback.onPurchased(purchase.productId, purchase.token);
        }
    }

    public static void queryPurchaseHistory() {
        if (!ready()) return;
        for (Purchase purchase : client.queryPurchases()) {
            callback.onPurchased(purchase.productId, purchase.token);
        }
        // onDone follows every replayed purchase, but isn't sent at all when the client isn't
        // ready.
        callback.onDone();
    }

    public static void onResume(Activity activity) {
        keep(activity);
    }

    public static void onPause(Activity activity) {
        keep(activity);
    }

    /**
     * Both lifecycle hooks share this method, so the next purchase uses the activity most recently
     * resumed or paused.
     */
    private static void keep(Activity activity) {
        currentActivity = activity;
        if (client != null && !client.isReady()) {
            connect();
        }
    }

    public static void endConnection() {
        if (client != null) {
            // The client is kept after the connection ends, so a later keep sees it not ready and
            // reconnects.
            client.endConnection();
        }
    }
}
