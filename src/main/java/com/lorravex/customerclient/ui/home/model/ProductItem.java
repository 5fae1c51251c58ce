/*
 * Serializable product holder whose constructors and setters write one value into several fields:
 * id and productId, name and productName, price and productPrice, groupId and categoryId. Screens
 * can therefore read whichever name they use. The ten-argument constructor fills product, category
 * and count fields. The eleven-argument one fills display fields and stores the purchase limit in
 * maxCount.
 */
package com.lorravex.customerclient.ui.home.model;

import java.io.Serializable;

/**
 * A cycle-care product: from the cycle product list (11 args), an order or a booked item (10 args),
 * or filled by setters.
 */
public class ProductItem implements Serializable {
    public String id;
    public String productId;
    public String productName;
    public int productPrice;
    public String productDesc;
    public String careType;
    public String title;
    public String name;
    public String subtitle;
    public String desc;
    public String unit;
    public int price;
    public String priceUnit;
    public int count;
    public int maxCount;
    public int categoryId;
    public int groupId;
    public String categoryName;
    public String categoryIcon;

    public ProductItem() {
    }

    public ProductItem(String id, int groupId, String careType, String group, String image, String title, int price,
                       String unit, String desc, int count) {
        this.id = id;
        // productId takes careType rather than id, so on this path the two ids differ.
        this.productId = careType;
        this.careType = careType;
        // Chained assignment gives categoryId and groupId the same value.
        this.categoryId = this.groupId = groupId;
        this.categoryName = group;
        this.categoryIcon = image;
        this.title = this.name = this.productName = title;
        this.price = this.productPrice = price;
        this.priceUnit = unit;
        this.productDesc = desc;
        this.count = count;
    }

    /** desc and unit carry the item's care type and time type, as the list's click hands them on. */
    public ProductItem(String id, int groupId, String group, String image, String title, int price, String unit,
                       String desc, int limit, String careType, String timeType) {
        this.productId = id;
        this.categoryId = this.groupId = groupId;
        this.categoryName = group;
        this.categoryIcon = image;
        this.name = title;
        this.price = price;
        this.priceUnit = unit;
        this.subtitle = desc;
        this.maxCount = limit;
        this.desc = careType;
        this.unit = timeType;
    }

    public void setProductId(String productId) {
        // Keeps id and productId equal, replacing whatever either held before.
        this.id = this.productId = productId;
    }

    public void setProductName(String productName) {
        this.name = this.productName = productName;
    }

    public void setProductPrice(int productPrice) {
        this.price = this.productPrice = productPrice;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Both setQuantity and setCount write count; there is no separate quantity field.
     */
    public void setQuantity(int quantity) {
        this.count = quantity;
    }
}
