/*
 * Response holding a code, a message and one UpdateApk with a version, a desc, an apk_url and an
 * is_must_update flag that is false unless set.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class UpdataInfo implements Serializable {

    public String code;
    public String message;
    public UpdateApk data;

    public class UpdateApk implements Serializable {

        public String version;
        public String desc;
        public String apk_url;
        public boolean is_must_update;
    }
}
