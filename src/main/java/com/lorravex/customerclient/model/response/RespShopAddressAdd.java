/*
 * Serializable response whose data holds only an id, as text.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class RespShopAddressAdd implements Serializable {
    public String code;
    public String message;
    public ShopAddressAddData data;

    public class ShopAddressAddData {
        public String id;
    }
}
