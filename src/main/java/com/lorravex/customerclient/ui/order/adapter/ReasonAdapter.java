/*
 * Feeds a ListView from a list of ReasonData held by reference. getItem returns the ReasonData
 * itself and getItemId is simply the position. Each row shows the reason's value text in a reused
 * or newly inflated item_reason view.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.RemarkCode;

import java.util.ArrayList;

/**
 * 取消或退款原因列表
 */
public class ReasonAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RemarkCode.ReasonData> reasons;

    public ReasonAdapter(Context context, ArrayList<RemarkCode.ReasonData> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // The reasons list must be non-null, because its size is read directly.
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to pass back. The TextView is then
        // looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reason, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.reason_text)).setText(reasons.get(position).value);
        return convertView;
    }
}
