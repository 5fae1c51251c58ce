/*
 * Serializable points record holding a nurse id, order number, money, time and grade, all as
 * public strings.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;

public class IntegralInfo implements Serializable {

    public String NurseId;
    public String ordernumber;
    public String money;
    public String time;
    public String grade;
}
