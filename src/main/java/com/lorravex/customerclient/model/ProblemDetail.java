/*
 * Stores one record entirely as public strings, including price, creation times and flag-like
 * values such as has_answer and is_viewed, so callers parse or compare text. Every field except
 * star has a setter, and only six have getters; the rest are read directly through the public
 * fields.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class ProblemDetail implements Serializable {

    public String status;
    public String ask;
    public String id;
    /**
     * created_time_ms and created_time are set independently, and neither is derived from the
     * other here.
     */
    public String created_time_ms;
    public String price;
    public String title;

    public String clinic_name;
    public String clinic_no;
    public String has_answer;
    public String is_viewed;
    public String need_assess;
    /**
     * Has no setter, so it is assigned only through the public field.
     */
    public String star;
    public String to_doc;
    public String created_time;

    public String getAsk() {
        return ask;
    }

    public String getCreated_time_ms() {
        return created_time_ms;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public void setClinic_no(String clinic_no) {
        this.clinic_no = clinic_no;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setCreated_time_ms(String created_time_ms) {
        this.created_time_ms = created_time_ms;
    }

    public void setHas_answer(String has_answer) {
        this.has_answer = has_answer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_viewed(String is_viewed) {
        this.is_viewed = is_viewed;
    }

    public void setNeed_assess(String need_assess) {
        this.need_assess = need_assess;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo_doc(String to_doc) {
        this.to_doc = to_doc;
    }
}
