/*
 * Fills the member history popup when the history request returns a "200" reply: it stores the
 * returned list on the popup, then either shows the content layout and passes the list to the
 * adapter, or shows the empty view.
 */
package com.lorravex.customerclient.ui.member;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespMemberHistoryInfo;
import com.lorravex.customerclient.request.Callback;

/**
 * 已办理记录弹窗回调
 */

class HistoryCallback implements Callback<RespMemberHistoryInfo> {
    final MemberHistoryPopup popup;

    HistoryCallback(MemberHistoryPopup popup){
        this.popup = popup;
    }

    /**
     * Failure, error and non-200 replies change nothing, so neither the content layout nor the
     * empty view is made visible.
     */
    @Override
    public void onFailure(){

    }

    @Override
    public void onSuccess(RespMemberHistoryInfo resp){
        if(resp != null && TextUtils.equals(resp.code, "200")){
            // The popup's field now points at the reply's list, while the adapter keeps its own
            // list and copies these items into it.
            popup.historyItems = resp.data;
            if(popup.historyItems != null && popup.historyItems  .size() > 0){
                popup.contentLayout.setVisibility(View.VISIBLE);
                popup.adapter.setItems(popup.historyItems);
            }else{
                popup.emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onError(String error){
    }
}
