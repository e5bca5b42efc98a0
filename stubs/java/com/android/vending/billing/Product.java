// Stand-in for the Play Store's billing service: a product on sale.
package com.android.vending.billing;

public class Product {
    public final String id;
    public final String price;
    public final String originalPrice;

    Product(String id, String price, String originalPrice) {
        this.id = id;
        this.price = price;
        this.originalPrice = originalPrice;
    }
}
