/*
 * Response whose data holds one order_no text value.
 */
package com.lorravex.customerclient.model.response;

public class RespMemberAddInfo {

    public String code;
    public String message;
    public RespMemberAddData data;

    public class RespMemberAddData {
        public String order_no;
    }
}
