/*
 * Response whose data holds a title and content, both as text.
 */
package com.lorravex.customerclient.model.response;

public class RespOrderContract {

    public String code;
    public String message;
    public OrderContractData data;

    public class OrderContractData {

        public String content;
        public String title;
    }
}
