/*
 * Holds a code, a message and a list of ReasonData entries, each pairing an int key with a text
 * value.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RemarkCode implements Serializable {

    public String code;
    public ArrayList<ReasonData> data;
    public String message;

    public class ReasonData implements Serializable {
        public int key;
        public String value;
    }
}
