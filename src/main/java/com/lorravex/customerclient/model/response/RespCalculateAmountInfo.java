/*
 * Serializable response for a price calculation. Its data carries amounts such as amount, deposit,
 * refer_price and real_price as text. It also has a detail with a head, a body of
 * OrderPriceDetail.Pricebody rows and a foot, plus a list of MonthMemmber options. Every amount is
 * a string, so callers parse it before doing any arithmetic.
 */
package com.lorravex.customerclient.model.response;

import com.lorravex.customerclient.model.OrderPriceDetail;

import java.io.Serializable;
import java.util.List;

public class RespCalculateAmountInfo implements Serializable {

    public String code;
    public String message;
    public RespCalculateAmountData data;

    public class RespCalculateAmountData implements Serializable{

        public String day_left;
        public String time_type_text;
        public String amount;
        public String deposit;
        public String refer_price;
        public String caregiver_amount;
        public String ka_discount;
        public String real_price;
        public String member_discount_tip;
        public String tips;
        public RespCalculateDetail detail;
        public List<MonthMemmber> members;
        /**
         * error_msg sits inside data and is separate from the top-level message, so a caller that
         * checks only message never sees it.
         */
        public String error_msg;
    }

    public class RespCalculateDetail implements Serializable{

        public String head;
        public List<OrderPriceDetail.Pricebody> body;
        public String foot;
    }

    public class MonthMemmber {

        public String id;
        public String month_count;
        public String original_price;
        public String amount;
        public String discount;
        public String title;
    }
}
