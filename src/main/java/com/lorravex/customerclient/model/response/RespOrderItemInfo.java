/*
 * Serializable response whose data wraps a list of OrderItemList entries. Each entry holds an
 * order number, care type, caregiver, address, amounts and status. Most values are text, including
 * amounts, dates and ids. status and pay_status are ints, and can_rebook and is_online are
 * booleans that default to false.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class RespOrderItemInfo implements Serializable {

    public String code;
    public String message;
    public OrderItemData data;

    public class OrderItemData implements Serializable {
        public List<OrderItemList> items;
    }

    public class OrderItemList implements Serializable {
        public String order_no;
        public String care_type_text;
        public boolean can_rebook;
        public String default_amount_type;
        public String caregiver_id;
        public String amount;
        public String time_type;
        public String display_status;
        public String is_contract;
        public String detailed_address;
        public String caregiver_grade;
        public String created_at;
        public String member_order_amount;
        public String realpay;
        public String broker_id;
        public int status;
        public String display_order_paid;
        public String price;
        public String order_image;
        public int pay_status;
        public String insurance;
        public String becare_id;
        public String start_date;
        public String display_order_amount;
        public String display_order_realpay;
        public String city_id;
        public String deposit;
        public String care_type;
        public String pay_type;
        public String remark;
        /**
         * evaluation_status, like is_contract, is text rather than a flag, so callers compare
         * strings, not booleans.
         */
        public String evaluation_status;
        public boolean is_online;
    }
}
