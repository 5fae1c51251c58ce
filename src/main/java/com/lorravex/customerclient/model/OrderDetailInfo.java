/*
 * Holds a response with a code and message around a DataEntity, which carries a list of orders, a
 * member order, broker and caregiver groups and an amount split. BrokerEntity and CaregiverEntity
 * are declared inside OrderEntity but are referenced directly from DataEntity, so every class here
 * is a non-static inner class in one nesting chain. Each inner instance holds a hidden reference
 * to its enclosing object, so creating one needs that object, and serializing it writes the
 * enclosing chain up to OrderDetailInfo. Money and count values are mostly strings, so callers
 * parse them before doing arithmetic.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfo implements Serializable {
    public String code;
    /**
     * Null until assigned, and every nested value below is reached through it.
     */
    public DataEntity data;
    public String message;

    //订单详情item
    public class DataEntity implements Serializable {
        public List<OrderEntity> order; //订单列表
        public MemberOrderEntity member_order; // 会员单
        /**
         * Typed by classes nested in OrderEntity, so creating a broker or caregiver value needs an
         * OrderEntity instance first, for example orderEntity.new BrokerEntity().
         */
        public OrderEntity.BrokerEntity broker;  //老师
        public OrderEntity.CaregiverEntity caregiver; //护工
        public OrderAmountShare amount_estimate; //利润和各入账

        public class MemberOrderEntity implements Serializable {
            public String id;
            public String customer_id;
            public String referee_phone;
            public String member_product_id;
            public String amount;
            public String start_time;
            public String end_time;
            public String pay_status;
            public String order_no;
            public String city_id;
            public String created_by;
            public String created_at;
            public String updated_at;
        }

        /**
         * The four shares are separate strings, and nothing here checks that they add up to any
         * order total.
         */
        public class OrderAmountShare implements Serializable {
            public String platform_amount;  //平台利润
            public String caregiver_amount;  //住院护工利润
            public String broker_amount;  // 老师利润
            public String assign_amount;  // 派遣费入账
        }

        public class OrderEntity implements Serializable {
            public String city_id;
            public String coupon_discount; //优惠折扣
            public String evaluation_status;
            public String realpay;
            public String coupon_id;
            /**
             * Primitive, so a missing value reads as false.
             */
            public boolean can_rebook; //是否可以再次预约?
            public String created_at;
            public String promotion_id;
            public String broker_id;
            public String is_contract;
            public String deposit; //诊金或者押金
            public String order_no;
            public String status;
            public String days; //天
            /**
             * An int among otherwise string payment fields, so an unset value reads as 0 rather
             * than null.
             */
            public int pay_type;
            public String display_status;
            public String care_type_text;  // 陪护类型
            public String city_name;
            public String start_date;

            public String becare_district_name;  // 住院地址
            public boolean is_online;
            /**
             * Holds gender and address in a nested object, while becare_name, becare_gender and
             * becare_district_name sit directly on the order; the two places are filled
             * independently.
             */
            public BecareInfo becare;
            public String product_level;
            public String act; //是否是活动
            public String months;
            public String becare_name;
            public OrderPriceDetail amount_detail; //订单支付明细

            public String time_type;
            public String becare_id; //患者id
            public String other_discount; //其他优惠
            public String end_date;
            public String special_value;
            public String amount; // 订单总价格
            public String remark;
            public String care_type;
            public String contact_name;
            public String member_order_amount; // 会员单总价格
            public String address_type;
            public String default_amount_type;
            public String unpaid_amount;
            public String detailed_address;
            public String caregiver_grade;
            /**
             * display_order_amount, display_order_paid and display_order_realpay are separate from
             * amount and realpay, and nothing here derives one set from the other.
             */
            public String display_order_amount;
            public String display_order_paid;
            public String display_order_realpay;
            /**
             * Null until assigned; once present, its titles list starts empty rather than null.
             */
            public OrderProgress progress;
            public String contact_phone;
            public String pay_status;
            public String becare_gender;

            public class OrderProgress implements Serializable{
                public String lighted;
                /**
                 * Initialized to an empty list, so iterating over a new OrderProgress needs no
                 * null check.
                 */
                public ArrayList<String> titles = new ArrayList<>();
            }

            public class BrokerEntity implements Serializable {
                /**
                 * Starts null, so both the BrokerEntity object and its list must be checked before
                 * reading items.
                 */
                public List<ItemsEntity> items;

                /**
                 * Lives inside BrokerEntity, so outside code names it BrokerEntity.ItemsEntity and
                 * creates it through a BrokerEntity instance.
                 */
                public class ItemsEntity implements Serializable {
                    public String level;
                    public int age;
                    public String positive_rating;
                    public String gender;
                    public String phone;
                    public String name;
                    public String detailed_address;
                    public String status;
                    public String broker_id;
                    public String type;
                    public String remark;
                    public String service_count;
                    public String image;
                    public String height;
                    public String grade;
                    public String description;  //老师介绍
                    public String native_place;
                }
            }

            public class CaregiverEntity implements Serializable {
                public List<CareGiverItems> items;

                /**
                 * Nested one level below CaregiverEntity, so each item is created through, and
                 * keeps a reference to, a CaregiverEntity.
                 */
                public class CareGiverItems implements Serializable {
                    public String caregiver_id;
                    public String price;
                    public String image;
                    public String grade;
                    public String name;
                }
            }

            public class BecareInfo implements Serializable {
                public String gender;
                public String detailed_address;
                public String mark_address;
            }
        }
    }
}
