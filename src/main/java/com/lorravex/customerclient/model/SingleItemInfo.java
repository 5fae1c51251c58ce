/*
 * Holds three private text values with get_ and set_ accessors. Unlike most models here it has no
 * public fields, so every read and write goes through those methods, and each value is null until
 * set.
 */
package com.lorravex.customerclient.model;

public class SingleItemInfo {
    private String _care_type;
    private String _name;
    private String _timeType;

    public String get_care_type() {
        return _care_type;
    }

    public String get_name() {
        return _name;
    }

    public String get_timeType() {
        return _timeType;
    }

    public void set_care_type(String _care_type) {
        this._care_type = _care_type;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void set_timeType(String _timeType) {
        this._timeType = _timeType;
    }
}
