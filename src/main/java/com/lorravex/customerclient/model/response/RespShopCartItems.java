/*
 * Serializable response whose data is a list of ShopCartData entries.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.List;

public class RespShopCartItems implements Serializable {

    public String code;
    public String message;
    public List<ShopCartData> data;
}
