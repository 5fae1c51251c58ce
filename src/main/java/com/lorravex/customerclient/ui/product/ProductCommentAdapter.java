/*
 * ListView adapter that shows one row per evaluation in the list given to setData, using the
 * view-holder pattern. A row view is inflated once and its child views are cached in a ViewHolder
 * stored as the view's tag. Reused rows only get their texts, reply visibility and rating reset.
 */
package com.lorravex.customerclient.ui.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.HomeDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setData. setData stores the caller's list itself, and
     * getCount and getView read it directly.
     */
    private List<HomeDetailInfo.DataEntity.EvaluateEntity.EvalEntity> items = new ArrayList<>();

    public ProductCommentAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomeDetailInfo.DataEntity.EvaluateEntity.EvalEntity> evals) {
        items = evals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters from the row layout are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.include_home_comment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.userNameText = convertView.findViewById(R.id.tv_comment_user_name);
            viewHolder.timeText = convertView.findViewById(R.id.tv_comment_time);
            viewHolder.contentText = convertView.findViewById(R.id.tv_comment_intro);
            viewHolder.replyText = convertView.findViewById(R.id.tv_comment_busi_reply);
            viewHolder.ratingBar = convertView.findViewById(R.id.rb_star);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeDetailInfo.DataEntity.EvaluateEntity.EvalEntity item = items.get(position);
        viewHolder.userNameText.setText(item.userName);
        viewHolder.timeText.setText(item.time);
        // 设置评价内容
        if (!TextUtils.isEmpty(item.content)) {
            viewHolder.contentText.setText(item.content);
        } else {
            // Empty content is written explicitly so a recycled row does not keep the previous
            // entry's text.
            viewHolder.contentText.setText("");
        }
        // A reply that is literally the text "null" counts as no reply, and the reply line is
        // hidden. Any other non-empty reply is shown after a fixed label.
        if (!TextUtils.isEmpty(item.reply) && !TextUtils.equals(item.reply, "null")) {
            viewHolder.replyText.setVisibility(View.VISIBLE);
            viewHolder.replyText.setText(String.format("安康之家：%s", item.reply));
        } else {
            viewHolder.replyText.setVisibility(View.GONE);
        }
        // Star count and rating both equal level, so a level of 3 shows three filled stars out of
        // three. A level of 0 clears the rating and keeps the star count.
        if (item.level != 0) {
            viewHolder.ratingBar.setNumStars(item.level);
            viewHolder.ratingBar.setRating(item.level);
        } else {
            viewHolder.ratingBar.setRating(0);
        }
        convertView.refreshDrawableState();
        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        private TextView userNameText;
        private TextView timeText;
        private TextView contentText;
        private TextView replyText;
        private RatingBar ratingBar;
    }
}
