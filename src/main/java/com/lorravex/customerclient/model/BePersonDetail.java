/*
 * Response whose data holds a list of person details: age, gender, height, weight, remark,
 * address, selfcare_type and hospital placement fields.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class BePersonDetail implements Serializable {

    public String code;
    public String message;
    public BePersonDetailData data;

    /**
     * A non-static inner class wrapping the items list.
     */
    public class BePersonDetailData implements Serializable {
        public List<BePersonList> items;
    }

    public static class BePersonList implements Serializable {
        public String name;
        /**
         * age, height and weight are strings, so callers parse them before any arithmetic.
         */
        public String age;
        public String gender;
        public String height;
        public String weight;
        public String remark;
        public String city_name;
        public String district_name;
        public String detailed_address;
        public String selfcare_type;
        public String is_default;
        public String type;
        public String hospital;
        public String office;
        public String building;
        public String floor;
        public String bed;
    }
}
