/*
 * Response listing items, each a static DataBean holding url and url_file as text.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RspImageUpload {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String url;
        public String url_file;

    }
}
