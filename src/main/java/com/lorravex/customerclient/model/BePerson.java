/*
 * Response carrying a total and a list of person items. Each item has name, gender, address,
 * is_default, type and hospital, office, building, floor and bed fields.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class BePerson implements Serializable {

    public String code;
    public String message;
    public BePersonData data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing BePerson.
     */
    public class BePersonData implements Serializable {
        public String total;
        public List<BecareDataItem> items;
    }

    public static class BecareDataItem implements Serializable {
        public String becare_id;
        public String name;
        public String gender;
        public String city_name;
        public String district_name;
        public String detailed_address;
        public String mark_address;
        /**
         * is_default and type are kept as strings as received, not as booleans or numbers.
         */
        public String is_default;
        public String type;
        public String hospital;
        public String office;
        public String building;
        public String floor;
        public String bed;
    }
}
