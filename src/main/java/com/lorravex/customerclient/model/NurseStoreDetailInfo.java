/*
 * Holds a response with a code, a message and a NurseStoreData payload that groups labels,
 * caregivers, broker summaries and evaluations. Every nested type except LevelItemsEntity is a
 * non-static inner class, so it holds a reference to an enclosing NurseStoreDetailInfo and can
 * only be created through one. LevelItemsEntity is static and is built through its three-argument
 * constructor. CertificateImage is shared by two caregiver lists, certificate_image and images.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NurseStoreDetailInfo implements Serializable {

    public class CertificateImage implements Serializable {
        public String image;
        public String text;
    }

    public class CaregiverEntity implements Serializable{
        public String image;
        public List<CertificateImage> certificate_image;
        public String introduce;
        public int age;
        public String degree;
        public String grade;
        public String status;
        public String name;
        public String constellation;
        public boolean is_favor;
        public String height;
        public String blood_group;
        public List<CertificateImage> images;
        /**
         * remark, train and price are typed Object, so readers must check the runtime type before
         * using them.
         */
        public Object remark;
        public String native_place;
        public Object train;
        public Object price;
        public String broker_id;
        public String service_count;
        public String caregiver_id;
        public String positive_rating;
        public String is_married;
        public String gender;
        public String zodiac;
        public String weight;
        public String type;
        public String phone;
    }

    /**
     * Static, with a single constructor taking id, text and count in that order, so it has no
     * no-arg constructor; count is held as text.
     */
    public static class LevelItemsEntity implements Serializable{
        public String id;
        public String text;
        public String count;
        public LevelItemsEntity(String id, String text, String count) {
            this.id = id;
            this.text = text;
            this.count = count;
        }
    }

    public class ItemsEntity implements Serializable {
        /**
         * Starts at 0, so an unset level cannot be told apart from a real level of 0.
         */
        public int level = 0;
        public String evaluation_id;
        public String description;
        public String created_at;
        public String order_no;
        public String broker_id;
        public String customer_name;
        public String caregiver_id;
        public ArrayList<String> tags;
    }

    public class EvaluationEntity implements Serializable{
        public List<ItemsEntity> items;
        /**
         * tag_labels and level_labels share the LevelItemsEntity type, so both are lists of id,
         * text and count triples.
         */
        public List<LevelItemsEntity> tag_labels;
        public List<LevelItemsEntity> level_labels;
    }


    public class EvaluationTeacherDataList implements Serializable{
        public String gender;
        public String image;
        public String service_count;
        public String positive_rating;
        public String name;
        public String native_place;
    }

    public class EvaluationTeacherData implements Serializable{
        public List<EvaluationTeacherDataList> items;
    }

    public class NurseStoreData implements Serializable{
        public List<LevelItemsEntity> labels;
        public List<CaregiverEntity> caregiver;
        public EvaluationTeacherData broker;
        public EvaluationEntity evaluation;
    }

    public String code;
    public String message;
    public NurseStoreData data;
}
