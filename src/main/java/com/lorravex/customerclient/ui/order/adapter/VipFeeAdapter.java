/*
 * ListView adapter for platform fee options. Each row shows the option's title and its price per
 * month count. The row whose index equals the selected field gets the View selected state, and any
 * other row has it cleared.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;

import java.util.List;

/**
 * 平台费选项，选中项高亮
 */
public class VipFeeAdapter extends BaseAdapter {
    private Context context;
    private List<RespCalculateAmountInfo.MonthMemmber> fees;
    /**
     * -1 means nothing is selected. Any index outside the list likewise marks no row.
     */
    private int selected = -1;

    public VipFeeAdapter(Context context, List<RespCalculateAmountInfo.MonthMemmber> fees) {
        this.context = context;
        this.fees = fees;
    }

    /**
     * Replaces the reference rather than copying. The list must be non-null, because getCount
     * reads its size.
     */
    public void setData(List<RespCalculateAmountInfo.MonthMemmber> fees) {
        this.fees = fees;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        // A full redraw is needed, because both the old and the new selected rows must change
        // state.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_fee, parent, false);
        }
        RespCalculateAmountInfo.MonthMemmber fee = fees.get(position);
        ((TextView) convertView.findViewById(R.id.vip_fee_title)).setText(fee.title);
        ((TextView) convertView.findViewById(R.id.vip_fee_amount)).setText(String.format("￥%s/%s月", fee.amount, fee.month_count));
        // Set on every bind, true or false, so a recycled row does not keep an earlier highlight.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
