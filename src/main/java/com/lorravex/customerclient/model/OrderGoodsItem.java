/*
 * Holds one goods line with shipping, price and description fields, all kept as strings, so
 * goods_price and goods_number need parsing before arithmetic.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class OrderGoodsItem implements Serializable {
    public String shipping_code;
    public String goods_id;
    public String goods_number;
    public String goods_thumb;
    public String shipping_company;
    public String goods_price;
    public String market_price;
    public String goods_name;
    public String brief;
    public String goods_attr_text;
}
