/*
 * Popup window that lists the member's history records. The constructor inflates the layout, binds
 * the views, sizes and configures the window, attaches the adapter to the historyItems list and
 * starts the history request. Loading therefore begins as soon as the popup is built, even before
 * it is shown. HistoryCallback writes back into the package-private emptyView, contentLayout,
 * adapter and historyItems fields when the reply arrives.
 */
package com.lorravex.customerclient.ui.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.response.RespMemberHistoryInfo;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberHistoryPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private ScrollView scrollView;
    private ListViewForScrollView listView;

    TextView emptyView;
    LinearLayout contentLayout;

    MemberHistoryAdapter adapter;
    /**
     * Created with the popup and handed to the adapter, which keeps refilling this same instance
     * even after HistoryCallback points the field at the reply's list.
     */
    List<RespMemberHistoryInfo.MemberHistoryListData> historyItems = new ArrayList<>();

    public MemberHistoryPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setupPopup installs it as the popup's content.
        contentView = inflater.inflate(R.layout.popup_member_history, null);
        bindViews(contentView);
        setupPopup();
    }

    private void loadHistory() {
        ApiClient.loadMemberHistory(new HistoryCallback(MemberHistoryPopup.this));
    }

    private void bindViews(View convertView){
        scrollView = convertView.findViewById(R.id.scroll_view);
        listView = convertView.findViewById(R.id.lv_history);
        emptyView = convertView.findViewById(R.id.empty_view);
        contentLayout = convertView.findViewById(R.id.activity_content_layout);
    }

    private void setupPopup(){
        scrollView.scrollTo(0, 0);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(contentView);
        setWidth(ScreenUtil.width - ScreenUtil.dp(context, 50));
        setHeight(ScreenUtil.height - ScreenUtil.dp(context, 220));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        // The adapter must exist before loadHistory runs, because the callback calls
        // popup.adapter.setItems.
        adapter =new MemberHistoryAdapter(context, historyItems);
        listView.setAdapter(adapter);
        // Until the reply arrives, the empty view and content layout keep the visibility the
        // layout file gives them.
        loadHistory();
    }
}
