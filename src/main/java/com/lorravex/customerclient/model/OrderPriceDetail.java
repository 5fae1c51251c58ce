/*
 * getBotys returns the live body list, so changes through it show here. setBotys copies the given
 * list into a new ArrayList, so later edits to the caller's list do not. amount can be set but has
 * no getter here.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Price breakdown of an order: rows in body, with the total amount and a tip line.
 */
public class OrderPriceDetail implements Serializable {
    /**
     * Starts empty rather than null, so iterating getBotys() on a new instance yields no rows
     * instead of throwing.
     */
    public ArrayList<Pricebody> body = new ArrayList<>();
    private String tips;
    private String amount;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<Pricebody> getBotys() {
        return body;
    }

    public void setBotys(List<Pricebody> botys) {
        // Copying through the ArrayList constructor throws NullPointerException for a null
        // argument.
        body = new ArrayList<>(botys);
    }

    public static class Pricebody implements Serializable {
        public String description;
        public String price;
        public String title;
        public String color;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }
    }
}
