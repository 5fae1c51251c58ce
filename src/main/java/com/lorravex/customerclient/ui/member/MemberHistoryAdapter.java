/*
 * Shows member history records in a list, one row per record with its amount, period, valid-till
 * and status text. It works on the list passed to its constructor, which setItems empties and
 * refills in place before notifying the list view. The popup passes in its own history list. Rows
 * are recycled through a view holder stored as the row's tag, so the view lookups run only when a
 * row is first inflated.
 */
package com.lorravex.customerclient.ui.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespMemberHistoryInfo;

import java.util.List;

public class MemberHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is used directly, so it must accept clear and addAll.
     */
    private List<RespMemberHistoryInfo.MemberHistoryListData> items;

    public MemberHistoryAdapter(Context context, List<RespMemberHistoryInfo.MemberHistoryListData> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<RespMemberHistoryInfo.MemberHistoryListData>  items){
        // The clear comes before the null check, so a null or empty argument leaves the adapter
        // showing no rows.
        this.items.clear();
        if(items != null && items.size() > 0){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i){
        return items.get(i);
    }

    @Override
    public long getItemId(int i){
        // The position doubles as the id, so ids refer to slots rather than records and change
        // meaning after setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        HistoryViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and a new holder is
        // attached as its tag. Otherwise the holder already stored on the view is reused.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_member_history, viewGroup, false);
            holder =new HistoryViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (HistoryViewHolder) view.getTag();
        }
        RespMemberHistoryInfo.MemberHistoryListData item = (RespMemberHistoryInfo.MemberHistoryListData)getItem(i);
        holder.amountView.setText(item.amount);
        holder.periodView.setText(item.period);
        holder.validTillView.setText(item.valid_till);
        holder.statusView.setText(item.status);

        return view;
    }

    /**
     * Caches the four text views of one row so recycled rows skip findViewById.
     */
    static class HistoryViewHolder{
        private TextView amountView;
        private TextView periodView;
        private TextView validTillView;
        private TextView statusView;

        HistoryViewHolder(View convertView){
            bindViews(convertView);
        }

        private void bindViews(View convertView){
            amountView = convertView.findViewById(R.id.amount_view);
            periodView = convertView.findViewById(R.id.period_view);
            validTillView = convertView.findViewById(R.id.valid_till_view);
            statusView = convertView.findViewById(R.id.status_view);
        }
    }
}
