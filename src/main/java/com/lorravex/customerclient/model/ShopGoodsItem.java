/*
 * Serializable line item holding a goods id and an int quantity, which stays 0 until set.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class ShopGoodsItem implements Serializable {
    public String goods_id;
    public int goods_number;
    /**
     * This field has no getter or setter, so code that uses only the accessors never reads or
     * writes it.
     */
    public String goods_attribute_id;

    public String getGoods_id() {
        return goods_id;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
