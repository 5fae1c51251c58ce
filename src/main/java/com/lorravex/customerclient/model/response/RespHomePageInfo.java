/*
 * Response for a page built from three lists. headPic holds banners with an image URL, phone, src
 * and title. items holds sections, and smallPic holds entries with a title and imageUrl.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespHomePageInfo {

    public String code;
    public String message;
    public RespHomePageData data;

    public class RespHomePageData {

        public List<HomeBannerData> headPic;
        public List<HomeItemsBean> items;
        public List<HomeSmallPicBean> smallPic;
    }

    public class HomeBannerData {

        public String imageUrl;
        public String phone;
        public String src;
        public String title;

    }

    public class HomeItemsBean {

        public String more_url;
        public String title;
        /**
         * This is an int, not a boolean, so callers compare it against a number.
         */
        public int is_show_more;
        /**
         * This is a list of lists: each section holds groups of HomeSubItemsBean. Code reading it
         * walks both levels, and any inner list may be empty.
         */
        public List<List<HomeSubItemsBean>> sub_items;

    }

    public class HomeSubItemsBean {

        public String care_type;
        public String image_url;
        public String src;
        public String name;
        public String time_type;
        public String id;

    }

    public class HomeSmallPicBean {

        public String title;
        public String imageUrl;

    }
}
