/*
 * Response whose data is a list of groups. Each group has an int id, a group name, an image URL
 * and a list of product details.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class CycleProductInfo implements Serializable {

    public String code;
    public String message;
    public List<CycleProductData> data;

    public static class CycleProductData implements Serializable {
        public int id;
        public String group;
        public String image_url;
        public List<CycleProductDetail> detail;
    }

    public static class CycleProductDetail implements Serializable {
        public String id;
        public String care_type;
        public String title;
        /**
         * price and limit are ints. The detail id is a string, unlike the group's int id.
         */
        public int price;
        public String unit;
        public String desc;
        public int limit;
        public String time_type;
    }
}
