/*
 * Response with code, message and a list of entries, each an id and a name string.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class HospitalDepartInfo implements Serializable {

    public String code;
    public String message;
    public List<HospitalDepartInfoData> data;

    public static class HospitalDepartInfoData implements Serializable {
        public String id;
        public String name;
    }
}
