/*
 * Response listing history entries. Each entry holds valid_till, status, amount, name, created_at
 * and period as text, so the caller parses any dates or amounts.
 */
package com.lorravex.customerclient.model.response;

import java.util.List;

public class RespMemberHistoryInfo {

    public String code;
    public String message;
    public List<MemberHistoryListData> data;

    public class MemberHistoryListData {

        public String valid_till;
        public String status;
        public String amount;
        public String name;
        public String created_at;
        public String period;
    }

}
