/*
 * Response listing districts, each with a district_id and a name, both held as text.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespDistrictInfo {

    public String code;
    public String message;
    public List<DistrictData> data;

    public class DistrictData {

        public String district_id;
        public String name;
    }
}
