/*
 * Response wrapping a single RespShopUserAddress as its data.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class RespShopAddressDetail implements Serializable {
    public String code;
    public String message;
    public RespShopUserAddress data;
}
