/*
 * Holds Name, Sex and HeadImg as public strings.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    public String Name;
    public String Sex;
    public String HeadImg;
}
