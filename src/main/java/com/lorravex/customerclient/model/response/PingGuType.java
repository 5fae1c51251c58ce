/*
 * Response with one PingGuTypeData that holds a care type, a title, an int caregiver_grade, labels
 * text and a list of PingGuCareType entries. Each entry has its own care type, grade and text.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class PingGuType{

    public String code;
    public PingGuTypeData data;
    public String message;

    public class PingGuTypeData {

        public String care_type;
        public String title;
        public int caregiver_grade;
        public String labels;
        public List<PingGuCareType> care_types;

    }
    public class PingGuCareType{
        public String care_type;
        public int caregiver_grade;
        public String text;
    }
}
