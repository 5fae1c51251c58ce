/*
 * Serializable response whose data describes one shop order. It holds contact details, an address,
 * status texts, money values as text, a creation time and a list of OrderGoodsItem. The booleans
 * is_can_del, is_can_cancel and is_can_pay default to false, so each reads false unless the data
 * sets it true.
 */
package com.lorravex.customerclient.model.response;

import com.lorravex.customerclient.model.OrderGoodsItem;

import java.io.Serializable;
import java.util.List;

public class RespShopCartDetail implements Serializable {
    public String code;
    public String message;
    public ShopCartDetail data;

    public class ShopCartDetail {
        public boolean is_can_del;
        public String contact_sex_text;
        public String contact_name;
        public String evaluate_status_text;
        public boolean is_can_cancel;
        public String address;
        public String order_no;
        public String shipping_status_text;
        public String zipcode;
        public String contact_phone;
        public String discount;
        public String pay_status_text;
        public List<OrderGoodsItem> order_goods;
        public String shipping_fee;
        public String amount;
        public String realpay;
        public boolean is_can_pay;
        public String order_status_text;
        public String created_at;
    }
}
