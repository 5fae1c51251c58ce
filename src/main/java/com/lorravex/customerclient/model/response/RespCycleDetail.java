/*
 * Response whose data holds a care type, a limit, a banner, service content text, a list of detail
 * strings and a list of CycleDetailLable entries. Each entry carries a group, id, text and care
 * type, all as text.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespCycleDetail {

    public String code;
    public String message;
    public CycleDetailData data;

    public class CycleDetailData {

        public String care_type;
        public List<CycleDetailLable> label;
        public String limit;
        public List<String> detail;
        public String banner;
        public String service_content;

    }

    public class CycleDetailLable{

        public String group;
        public String id;
        public String text;
        public String care_type;
    }
}
