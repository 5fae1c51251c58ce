/*
 * Care type id and name pair, both strings.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class CareTypeInfo implements Serializable {

    public String caretypeId;
    public String caretypeName;
}
