/*
 * Holds three text values, ask, partner and userId. Each can be read or written through its public
 * field or through its getter and setter, so a value set one way shows up the other way.
 */
package com.lorravex.customerclient.model;

public class QueryDoctor {
    public String ask;
    public String partner;
    public String userId;

    public String getAsk() {
        return ask;
    }

    public String getPartner() {
        return partner;
    }

    public String getUserId() {
        return userId;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
