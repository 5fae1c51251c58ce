/*
 * Serializable coupon record: strings for discount, amount, start and end times, order threshold,
 * count, title, promotion, message, availability, order number and display status, plus four
 * string lists. id and coupon_discount are public, the rest private behind accessors. Every value
 * stays a string as received, so callers parse any amount or time themselves.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponsInfo implements Serializable {

    /**
     * Public, so it can be read or written directly as well as through getId and setId.
     */
    public String id;
    public String coupon_discount;
    /**
     * Private fields can be reached only through the accessors below, and any without a setter
     * call read null.
     */
    private String coupon_amount;
    private String start_time;
    private String end_time;
    private String order_over_amount;
    private String number;
    private String title;
    private String promotion_id;
    private String msg;
    private String is_available;
    private String order_no;
    private String display_status;
    /**
     * These four lists are public with no accessors and are null until assigned.
     */
    public ArrayList<String> coupon_prefix;
    public ArrayList<String> couponrefixPList;
    public ArrayList<String> scene;
    public ArrayList<String> coupon_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(String coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    /**
     * start_time has a setter but no getter, so nothing outside this class can read it back.
     */
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOrder_over_amount() {
        return order_over_amount;
    }

    public void setOrder_over_amount(String order_over_amount) {
        this.order_over_amount = order_over_amount;
    }

    /**
     * number is the other write-only field: set here, with no getter.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPromotion_id() {
        return promotion_id;
    }

    public void setPromotion_id(String promotion_id) {
        this.promotion_id = promotion_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * is_available and display_status are plain strings; their values are compared by callers, not
     * here.
     */
    public String getIs_available() {
        return is_available;
    }

    public void setIs_available(String is_available) {
        this.is_available = is_available;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }
}
