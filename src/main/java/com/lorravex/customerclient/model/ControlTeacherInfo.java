/*
 * Serializable profile with public fields: mostly strings, two int counts and four string lists.
 * Its few setters and one getter do nothing beyond what direct field access allows.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControlTeacherInfo implements Serializable {

    public String broker_id;
    public String name;
    public String sex;
    public String birthplace;
    public String degree;
    public String imageFile;
    public String service_years;
    public String positive_rating;
    public String Description;
    public String Phone;
    /**
     * The two counts are ints, while service_years and positive_rating are kept as strings.
     */
    public int service_count;
    public int caregiver_count;
    public ArrayList<String> service_area;
    public ArrayList<String> CareType;
    public ArrayList<String> CareSpeciacty;
    public ArrayList<String> HONOR;

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public void setCaregiver_count(int caregiver_count) {
        this.caregiver_count = caregiver_count;
    }

    /**
     * Returns the CareType list itself, so changes through it alter this object. It is null if
     * never set.
     */
    public List<String> getCareType() {
        return CareType;
    }
}
