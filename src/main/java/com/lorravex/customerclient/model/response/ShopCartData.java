/*
 * Serializable cart entry holding a ShopProductEntity, its int quantity, an amount as text, and an
 * attribute id and attribute text.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class ShopCartData implements Serializable {
    public int goods_number;
    /**
     * Starts true, so a new entry counts as selected until setSelect(false) is called;
     * getIsSelect() is its only reader.
     */
    private boolean isSelect = true;
    public ShopProductEntity goods;
    public String amount;
    public String goods_attribute_id;
    public String goods_attribute_text;

    public int getGoods_number() {
        return goods_number;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
