/*
 * Serializable response whose data object holds one text key, which is null until set.
 */
package com.lorravex.customerclient.model.response;

import java.io.Serializable;

public class RespAuthCodeKey implements Serializable {

    public String code;
    public AuthCodeKeyData data;
    public String message;

    public class AuthCodeKeyData {
        public String key;
    }
}
