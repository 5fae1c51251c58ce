/*
 * Response whose data is a single int, which is 0 when never set.
 */
package com.lorravex.customerclient.model.response;

public class ProductGradeInfo{
    public String code;
    public int data;
    public String message;
}
