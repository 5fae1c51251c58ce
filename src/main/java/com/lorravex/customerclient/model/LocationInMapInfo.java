/*
 * Serializable response that carries only a result code and a message string.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class LocationInMapInfo implements Serializable {

    public String code;
    public String message;
}
