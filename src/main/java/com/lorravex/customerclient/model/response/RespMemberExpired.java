/*
 * Response whose data is a single boolean, which is false unless set.
 */
package com.lorravex.customerclient.model.response;

public class RespMemberExpired {

    public String code;
    public boolean data;
    public String message;

}
