/*
 * Response whose data is a list of PingGuData. Each PingGuData has a text, an id, an int choice,
 * an int waitTime and a list of PingGuDataItems options. Each option has an id, a text and an int
 * group, plus a private select flag that starts false and changes only through setSelect, so
 * selection state lives on the option objects themselves.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class PingGuList implements Serializable{

    public String code;
    public String message;
    public List<PingGuData> data;

    public class PingGuData implements Serializable{

        public List<PingGuDataItems> items;
        public String text;
        public String id;
        /**
         * choice and waitTime have no accessors, so they can only be reached as public fields.
         */
        public int choice;
        public int waitTime;

        public List<PingGuDataItems> getItems() {
            return items;
        }

        public String getText() {
            return text;
        }

        public String getId() {
            return id;
        }

        public void setItems(List<PingGuDataItems> items) {
            this.items = items;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * This class is static, so an option can be created without an enclosing PingGuList, unlike
     * the non-static PingGuData.
     */
    public static class PingGuDataItems implements Serializable{

        public int id;
        public String text;
        public int group;
        /**
         * Unlike the other fields this one is private, so isSelect() and setSelect() are the only
         * way to read or change it.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getGroup() {
            return group;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    }
}
