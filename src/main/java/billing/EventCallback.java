/*
 * Receives billing results: a purchase with its token, each product id found, response codes, and
 * the end of a history replay.
 */
package billing;

public interface EventCallback {
    void onPurchased(String sku, String token);

    void onSkuResult(String sku);

    void onResponse(int responseCode);

    void onDone();
}
