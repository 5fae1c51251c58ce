/*
 * Response listing profile entries, each with text dates, city id and names, plus an int gender
 * and an int member.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespMemberProfileInfo {

    public String code;
    public String message;
    public List<MemberProfileData> data;

    public class MemberProfileData {

        public String validate_date;
        public String city_id;
        public int gender;
        public String member_name;
        public String name;
        public int member;
        /**
         * created_at is an int here, while it is text in the other response models shown.
         */
        public int created_at;

    }
}
