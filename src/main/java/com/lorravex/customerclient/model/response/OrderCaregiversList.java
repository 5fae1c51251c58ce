/*
 * Serializable response listing entries that each hold a caregiver id, name and image as text. The
 * entry class is non-static, so each entry needs an enclosing list instance.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class OrderCaregiversList implements Serializable {

    public String code;
    public String message;
    public List<OrderCaregiversData> data;

    public class OrderCaregiversData implements Serializable {
        public String caregiver_id;
        public String caregiver_name;
        public String image;
    }
}
