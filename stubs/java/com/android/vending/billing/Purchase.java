// Stand-in for the Play Store's billing service: a purchase the store holds.
package com.android.vending.billing;

public class Purchase {
    public final String productId;
    public final String token;
    public final String accountId;

    Purchase(String productId, String token, String accountId) {
        this.productId = productId;
        this.token = token;
        this.accountId = accountId;
    }
}
