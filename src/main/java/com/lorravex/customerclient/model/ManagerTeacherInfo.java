/*
 * Serializable response tree whose data holds a list of broker profiles and one caregiver block.
 * Each broker has profile strings, two int counts and three string lists. The caregiver block
 * wraps its entries in items, each with price, rating, age and service count. Fields are public
 * and only some have setters, which just assign.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class ManagerTeacherInfo implements Serializable {

    /**
     * Created at construction, so reading data.broker on a new instance does not throw; broker and
     * caregiver themselves start null.
     */
    public DataEntity data = new DataEntity();

    public static class DataEntity implements Serializable {
        /**
         * Broker profiles; null until assigned.
         */
        public List<BrokerEntity> broker;
        public CaregiverEntity caregiver;

        public static class BrokerEntity implements Serializable {
            public String broker_id;
            public String name;
            public String level;
            public String gender;
            public String age;
            public String nation;
            public String native_place;
            public String id_number;
            public String degree;
            public String positive_rating;
            public String service_years;
            public String description;
            public String image;
            public String type;
            /**
             * Held as text rather than a boolean, so checks on it must compare its string value.
             */
            public String is_favor;
            /**
             * These counts are ints, unlike the string-typed rating and years, so they read 0
             * until set.
             */
            public int service_count;
            public int caregiver_count;
            /**
             * The three lists have no setters and are null until assigned directly.
             */
            public List<String> care_specialty;
            public List<String> care_type;
            public List<String> certificate;

            public void setName(String name) {
                this.name = name;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getNative_place() {
                return native_place;
            }

            public void setNative_place(String native_place) {
                this.native_place = native_place;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public void setPositive_rating(String positive_rating) {
                this.positive_rating = positive_rating;
            }

            public void setService_years(String service_years) {
                this.service_years = service_years;
            }

            public void setService_count(int service_count) {
                this.service_count = service_count;
            }

            public void setCaregiver_count(int caregiver_count) {
                this.caregiver_count = caregiver_count;
            }
        }

        public static class CaregiverEntity implements Serializable {
            /**
             * The block is an object wrapping its list in items rather than being a list itself.
             */
            public List<ItemsEntity> items;

            public static class ItemsEntity implements Serializable {
                public String caregiver_id;
                public String name;
                public String type;
                public String grade;
                public String image;
                public String gender;
                public String native_place;
                public String service_price;
                public String positive_rating;
                /**
                 * Age and service count are ints here while the broker's age is a string, so code
                 * handling both kinds must convert.
                 */
                public int age;
                public int service_count;

                public void setCaregiver_id(String caregiver_id) {
                    this.caregiver_id = caregiver_id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setAge(int age) {
                    this.age = age;
                }

                public void setNative_place(String native_place) {
                    this.native_place = native_place;
                }

                public void setService_price(String service_price) {
                    this.service_price = service_price;
                }

                public void setService_count(int service_count) {
                    this.service_count = service_count;
                }

                public void setPositive_rating(String positive_rating) {
                    this.positive_rating = positive_rating;
                }
            }
        }
    }
}
