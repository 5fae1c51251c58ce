/*
 * Groups a becare record, the selectable payment types, service price groups, a description block
 * and a caregiver selection. Every nested class is static, so each can be built and serialized on
 * its own without a PreBook. desc and caregiver are created with the object and start non-null,
 * while becare, pay_type and serive_price stay null until their setters run. Two different classes
 * are both named ItemsBean, one under PayTypeBean and one under SerivePriceBean, so references to
 * them must be qualified.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreBook  implements Serializable {

    private BecareBean becare;
    private PayTypeBean pay_type;

    /**
     * Each SerivePriceBean holds its own item list plus day-length bounds and care types.
     */
    private List<SerivePriceBean> serive_price;

    /**
     * Created eagerly, so getDesc returns null only after setDesc has been given null.
     */
    private DescEntiry desc = new DescEntiry();


    /**
     * Also created eagerly. setCaregiver replaces the whole object; it does not copy fields into
     * the existing one.
     */
    private CaregiverEntity caregiver = new CaregiverEntity();

    public CaregiverEntity getCaregiver() {
        return caregiver;
    }

    public void setCaregiver(CaregiverEntity caregiver) {
        this.caregiver = caregiver;
    }

    public DescEntiry getDesc() {
        return desc;
    }

    public void setDesc(DescEntiry desc) {
        this.desc = desc;
    }

    public BecareBean getBecare() {
        return becare;
    }

    public void setBecare(BecareBean becare) {
        this.becare = becare;
    }

    public PayTypeBean getPay_type() {
        return pay_type;
    }

    public void setPay_type(PayTypeBean pay_type) {
        this.pay_type = pay_type;
    }

    public List<SerivePriceBean> getSerive_price() {
        return serive_price;
    }

    public void setSerive_price(List<SerivePriceBean> serive_price) {
        this.serive_price = serive_price;
    }

    public static class BecareBean implements Serializable {

        /**
         * An int, so an unset id reads as 0.
         */
        private int becare_id;
        private String name;
        private String detailed_address;
        private String mark_address;

        public int getBecare_id() {
            return becare_id;
        }

        public void setBecare_id(int becare_id) {
            this.becare_id = becare_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetailed_address() {
            return detailed_address;
        }

        public void setDetailed_address(String detailed_address) {
            this.detailed_address = detailed_address;
        }

        public String getMark_address() {
            return mark_address;
        }

        public void setMark_address(String mark_address) {
            this.mark_address = mark_address;
        }
    }

    public static class PayTypeBean implements Serializable {
        /**
         * Null until setItems runs. getItems then returns the same list object, so changes made
         * through it show up here.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            /**
             * pay_type_name : 派遣费
             * description : 给您提供一对一的专人服务
             * recommand : false
             * pay_type : 1
             */

            private String pay_type_name;
            private String description;
            private boolean recommand;
            /**
             * An int code stored alongside pay_type_name; the class does not map one to the other.
             */
            private int pay_type;

            public String getPay_type_name() {
                return pay_type_name;
            }

            public void setPay_type_name(String pay_type_name) {
                this.pay_type_name = pay_type_name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isRecommand() {
                return recommand;
            }

            public void setRecommand(boolean recommand) {
                this.recommand = recommand;
            }

            public int getPay_type() {
                return pay_type;
            }

            public void setPay_type(int pay_type) {
                this.pay_type = pay_type;
            }
        }
    }

    /**
     * Mixes an accessor-guarded items list with the public fields typeTimes, MinDayLen, MaxDayLen
     * and caretypes, so both access styles apply to one object.
     */
    public static class SerivePriceBean implements Serializable {
        private List<ItemsBean> items;
        public String typeTimes;


        /**
         * Both bounds default to 0, and nothing here checks that MinDayLen is at most MaxDayLen.
         */
        public int MinDayLen;
        public int MaxDayLen;


        /**
         * Starts as an empty list, so callers may add to it without creating one first.
         */
        public List<CareTypeInfo> caretypes = new ArrayList<>();



        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements Serializable {
            /**
             * caregiver_grade : 1
             * time : 20
             * price : 330
             * time_type : 全天
             */

            private int caregiver_grade;
            private int time;
            /**
             * Held as an int, unlike the string prices in the other models, so it works in
             * arithmetic directly. For example, 200 times 5 gives 1000, but a large enough total
             * overflows int.
             */
            private int price;
            private String time_type;

            public int getCaregiver_grade() {
                return caregiver_grade;
            }

            public void setCaregiver_grade(int caregiver_grade) {
                this.caregiver_grade = caregiver_grade;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getTime_type() {
                return time_type;
            }

            public void setTime_type(String time_type) {
                this.time_type = time_type;
            }
        }
    }


    public static class DescEntiry implements  Serializable{
        public String title;
        public String detail;
        /**
         * Width and height default to 0 when not set, so a reader computing a ratio from them must
         * handle a zero height.
         */
        public int image_width;
        public int image_height;
    }

    /**
     * Holds cardgiveerId and Service_price as public strings, and both start null.
     */
    public static class CaregiverEntity implements  Serializable {
        public String cardgiveerId;
        public String Service_price;

    }

}
