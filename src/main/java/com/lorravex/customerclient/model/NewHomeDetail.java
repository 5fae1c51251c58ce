/*
 * Holds a response shaped as a code and message beside a NewHomeData payload, which carries three
 * independent lists: head pictures, grouped items and small pictures. Each ItemsBean owns its own
 * list of SubItemsBean entries, so the data forms a tree of envelope, payload, group and sub-item.
 * Every nested class is static, so each can be created and kept without an instance of the
 * enclosing class. The types only store values; no method validates, converts or links them, so
 * callers read back whatever was put in, including null.
 */
package com.lorravex.customerclient.model;

import java.util.List;

public class NewHomeDetail {

    /**
     * Remains null until assigned, so readers must check it before reaching the lists beneath it.
     */
    public NewHomeData data;
    public String code;
    public String message;

    public static class NewHomeData {

        /**
         * The three lists are public, start uninitialized and are unrelated to each other, so any
         * of them may be null or empty on its own.
         */
        public List<HeadPicBean> headPic;

        public List<ItemsBean> items;

        public List<SmallPicBean> smallPic;


        public static class HeadPicBean {
            private String imageUrl;
            private String title;
            private String src;
            /**
             * Null until setParam runs or the field is otherwise filled, so getParam can return
             * null and callers must check before reading care_type or time_type.
             */
            private ParamBean param;
            private String phone;
            private String forceLogin;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public ParamBean getParam() {
                return param;
            }

            public void setParam(ParamBean param) {
                this.param = param;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setForceLogin(String forceLogin) {
                this.forceLogin = forceLogin;
            }


            /**
             * Carries the parameters attached to one head picture entry; it keeps no link back to
             * that entry.
             */
            public static class ParamBean {
                private String care_type;
                private String time_type;
                /**
                 * An unset act stays 0, which cannot be told apart from an explicit 0.
                 */
                private int act;
                /**
                 * Boxed Boolean, so it has three states: true, false, and null when never set. The
                 * primitive to_prebook in SubItemsBean can only be true or false.
                 */
                private Boolean to_prebook;

                public String getCare_type() {
                    return care_type;
                }

                public String getTime_type() {
                    return time_type;
                }

                public void setCare_type(String care_type) {
                    this.care_type = care_type;
                }

                public void setTime_type(String time_type) {
                    this.time_type = time_type;
                }

                public void setAct(int act) {
                    this.act = act;
                }

                public void setTo_prebook(Boolean to_prebook) {
                    this.to_prebook = to_prebook;
                }

            }
        }


        /**
         * A group with its own title, image and sub_items list; the public no-arg constructor
         * leaves every field at its default of null, false or 0.
         */
        public static class ItemsBean {
            private String title;
            private boolean is_online;
            private String image_url;
            private String sub_title;
            private String time_type;
            /**
             * Stored separately from sub_items, and nothing here keeps it equal to
             * sub_items.size(), so a count of 5 can sit beside a list of 3 entries.
             */
            private int sub_items_count;
            /**
             * Kept as an int rather than a boolean, so readers compare it to a number; an unset
             * value reads as 0.
             */
            private int is_show_more;
            /**
             * Public and without accessors, unlike the private fields around it, so it is read and
             * written directly and starts null.
             */
            public List<SubItemsBean> sub_items;

            public ItemsBean() {
            }

            /**
             * One entry within a group. Its care_type and time_type fields are its own and are
             * independent of the group's time_type.
             */
            public static class SubItemsBean {
                private String activity;
                private String labels; //人群标签

                private String id;
                private String name;
                private String src;
                private String sub_name;
                private int act;
                private String member_price; // 会员价格
                /**
                 * Like price and member_price this is kept as text, so callers must parse these
                 * values before doing any arithmetic.
                 */
                private String price_unit;
                private String care_type; // 陪诊类型
                private String time_type;

                /**
                 * Declared above its field; Java lets a method use a field declared later in the
                 * class body, so this order has no effect.
                 */
                public void setGroup_id(int group_id) {
                    this.group_id = group_id;
                }

                /**
                 * Defaults to 0 until setGroup_id is called.
                 */
                private int group_id;
                private String hotPic;
                private String price; // 活动价格
                private String image_url;

                /**
                 * Primitive boolean, so it defaults to false and can never be null, unlike
                 * ParamBean.to_prebook.
                 */
                private boolean to_prebook;

                public String getActivity() {
                    return activity;
                }

                public void setActivity(String activity) {
                    this.activity = activity;
                }

                public void setSub_name(String sub_name) {
                    this.sub_name = sub_name;
                }

                public void setMember_price(String member_price) {
                    this.member_price = member_price;
                }

                public void setPrice_unit(String price_unit) {
                    this.price_unit = price_unit;
                }

                public void setHotPic(String hotPic) {
                    this.hotPic = hotPic;
                }

                public void setAct(int act) {
                    this.act = act;
                }

                public String getCare_type() {
                    return care_type;
                }

                public void setCare_type(String care_type) {
                    this.care_type = care_type;
                }

                public String getTime_type() {
                    return time_type;
                }

                public void setTime_type(String time_type) {
                    this.time_type = time_type;
                }

                public void setLabels(String labels) {
                    this.labels = labels;
                }

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getSrc() {
                    return src;
                }

                public String getPrice() {
                    return price;
                }

                public String getImage_url() {
                    return image_url;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setImage_url(String image_url) {
                    this.image_url = image_url;
                }

                public void setSrc(String src) {
                    this.src = src;
                }

                public void setPrice(String price) {
                    this.price = price;
                }
            }


            public String getTitle() {
                return title;
            }

            /**
             * Returns the primitive is_online flag, which is false when it was never set.
             */
            public boolean isIs_online() {
                return is_online;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTime_type() {
                return time_type;
            }

            public int getSub_items_count() {
                return sub_items_count;
            }

            public int getIs_show_more() {
                return is_show_more;
            }


            public void setIs_online(boolean is_online) {
                this.is_online = is_online;
            }

            public void setSub_items_count(int sub_items_count) {
                this.sub_items_count = sub_items_count;
            }


            public void setTitle(String title) {
                this.title = title;
            }


            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTime_type(String time_type) {
                this.time_type = time_type;
            }

            public void setIs_show_more(int is_show_more) {
                this.is_show_more = is_show_more;
            }
        }

    }
}
