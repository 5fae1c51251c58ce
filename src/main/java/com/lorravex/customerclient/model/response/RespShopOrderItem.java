/*
 * Serializable response whose data wraps a list of ShopOrderItemsList orders. Each order keeps its
 * shipping, order, pay and evaluate statuses twice, once as an int and once as a matching _text
 * string. Its realpay is text and its goods are an OrderGoodsItem list.
 */
package com.lorravex.customerclient.model.response;

import com.lorravex.customerclient.model.OrderGoodsItem;

import java.io.Serializable;
import java.util.List;

public class RespShopOrderItem implements Serializable {

    public String code;
    public String message;
    public ShopOrderItemData data;

    public class ShopOrderItemData {
        public List<ShopOrderItemsList> items;
    }

    public class ShopOrderItemsList implements Serializable {
        public String evaluate_status_text;
        public int shipping_status;
        public int order_status;
        public String order_no;
        public List<OrderGoodsItem> order_goods;
        public int pay_status;
        public String realpay;
        public String order_status_text;
        public int evaluate_status;
        public String pay_status_text;
        public String shipping_status_text;
    }
}
