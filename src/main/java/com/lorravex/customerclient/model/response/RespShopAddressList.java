/*
 * Response wrapping a list of RespShopUserAddress entries, the same type that the detail response
 * carries.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class RespShopAddressList implements Serializable {

    public String code;
    public String message;
    public List<RespShopUserAddress> data;
}
