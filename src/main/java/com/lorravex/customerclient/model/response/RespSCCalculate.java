/*
 * Response whose SCCalculateData carries five money values as text: discount, realpay, amount,
 * shipping_fee and coupon_discount. Each has a getter and setter as well as its public field.
 * Because they are strings, callers parse them before comparing or adding them.
 */
package com.lorravex.customerclient.model.response;

public class RespSCCalculate {
    public String code;
    public String message;
    public SCCalculateData data;

    /**
     * This class is static, so an SCCalculateData can be created and filled through its setters
     * without an enclosing RespSCCalculate.
     */
    public static class SCCalculateData {
        public String discount;
        public String realpay;//最终支付金额
        public String amount;//商品设定金额
        public String shipping_fee;//快递费
        public String coupon_discount;


        public String getAmount() {
            return amount;
        }

        public String getCoupon_discount() {
            return coupon_discount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getRealpay() {
            return realpay;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCoupon_discount(String coupon_discount) {
            this.coupon_discount = coupon_discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setRealpay(String realpay) {
            this.realpay = realpay;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }
    }

}
