/*
 * Wraps a list of ShopGoodsItem entries; order_goods starts null until assigned.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class PostShopGoodsOrder implements Serializable {
    public List<ShopGoodsItem> order_goods;
}
