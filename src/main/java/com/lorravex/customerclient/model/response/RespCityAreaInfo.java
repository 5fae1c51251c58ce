/*
 * Response listing areas, each with an int id and a name.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespCityAreaInfo {

    public String code;
    public String message;
    public List<RespCityAreaData> data;

    public class RespCityAreaData {

        public int id;
        public String name;
        /**
         * This field is typed as Object, so callers check its runtime type before casting it.
         */
        public Object district;
    }
}
