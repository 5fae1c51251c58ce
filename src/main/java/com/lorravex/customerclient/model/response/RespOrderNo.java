/*
 * Serializable response whose data holds one order_no text value, which is null until set.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class RespOrderNo implements Serializable {

    public String code;
    public String message;
    public OrderNoData data;

    public class OrderNoData {
        public String order_no;
    }
}
