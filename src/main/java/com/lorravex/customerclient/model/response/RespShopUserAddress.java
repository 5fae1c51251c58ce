/*
 * Serializable address record with every field as text, including is_default, which callers
 * compare as a string rather than a boolean.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class RespShopUserAddress implements Serializable {
    public String address;
    public String district_name;
    public String contact_phone;
    public String customer_id;
    public String id;
    public String city_name;
    public String contact_name;
    public String province_name;
    public String is_default;
}
