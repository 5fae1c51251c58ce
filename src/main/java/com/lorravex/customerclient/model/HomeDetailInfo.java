/*
 * Response for a detail page, split into a top section, a detail section with service content, and
 * an evaluation section. The evaluation section holds labels with counts and individual reviews.
 */
package com.lorravex.customerclient.model;

import java.io.Serializable;
import java.util.List;

public class HomeDetailInfo implements Serializable {

    public String code;
    public String message;
    public DataEntity data;

    public static class DataEntity implements Serializable {
        public TopEntity top;
        public DetailEntity detail;
        public EvaluateEntity evaluate;

        public static class TopEntity implements Serializable {
            public String typeName;
            public String imageUrl;
            public String desc;
            /**
             * countCustomer is kept as a string, not a number.
             */
            public String countCustomer;
        }

        public static class DetailEntity implements Serializable {
            public String service_content;
        }

        public static class EvaluateEntity implements Serializable {
            public List<LabelEntity> label;
            public List<EvalEntity> eval;

            public static class LabelEntity implements Serializable {
                public String value;
                /**
                 * Each label pairs a value with its count, and the count is kept as a string.
                 */
                public String count;
            }

            public static class EvalEntity implements Serializable {
                public String userName;
                public String time;
                public String content;
                public String reply;
                /**
                 * level is the review's only numeric field. The review time stays a string.
                 */
                public int level;
            }
        }
    }
}
