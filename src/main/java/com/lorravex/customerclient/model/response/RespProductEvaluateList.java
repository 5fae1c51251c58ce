/*
 * Serializable response listing evaluations. Each has a video, phone, remark and created_at as
 * text, an int level, and an ArrayList of image strings that is null until set.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespProductEvaluateList implements Serializable {

    public String code;
    public String message;
    public List<ProductEvaluateListData> data;

    public class ProductEvaluateListData implements Serializable {

        public String video;
        public String phone;
        public String remark;
        public String created_at;
        public int level;
        public ArrayList<String> images;

    }
}
