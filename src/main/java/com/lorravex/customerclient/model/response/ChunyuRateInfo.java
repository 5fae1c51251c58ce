/*
 * Response holding a code, a message and a data object with one double rate, which is 0.0 until
 * set.
 */
package com.lorravex.customerclient.model.response;

public class ChunyuRateInfo {

    public String code;
    public ChunyuRateData data;
    public String message;

    public class ChunyuRateData {
        public double rate;
    }
}
