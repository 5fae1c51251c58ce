/*
 * Response whose data is a list of plain strings.
 */
package com.lorravex.customerclient.model.response;

import java.util.ArrayList;

public class RespCycleProductServiceInfo {
    public String code;
    public String message;
    public ArrayList<String> data;
}
