/*
 * Binds review rows for a RecyclerView from NurseStoreDetailInfo.ItemsEntity entries: customer
 * name, creation time, description, tags text and a star rating. The constructor's list is held as
 * the adapter's data, and setItems changes that same list object, so the caller sees the change
 * too.
 */
package com.lorravex.customerclient.ui.nurse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;

import java.util.List;

public class NurseReviewAdapter extends RecyclerView.Adapter<NurseReviewAdapter.ReviewViewHolder> {
    private Context context;
    private List<NurseStoreDetailInfo.ItemsEntity> items;

    class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView createdAt;
        TextView customerName;
        TextView description;
        RatingBar ratingBar;
        TextView tags;

        public ReviewViewHolder(View view) {
            super(view);
            this.customerName = (TextView) view.findViewById(R.id.tv_customer_name);
            this.createdAt = (TextView) view.findViewById(R.id.tv_created_at);
            this.description = (TextView) view.findViewById(R.id.tv_description);
            this.tags = (TextView) view.findViewById(R.id.tv_tags);
            this.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        }
    }

    public NurseReviewAdapter(Context context, List<NurseStoreDetailInfo.ItemsEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        NurseStoreDetailInfo.ItemsEntity info = this.items.get(position);
        holder.customerName.setText(info.customer_name);
        holder.createdAt.setText(info.created_at);
        // A missing description is set to "" explicitly, so a reused holder does not keep an
        // earlier review's text.
        if (!TextUtils.isEmpty(info.description)) {
            holder.description.setText(info.description);
        } else {
            holder.description.setText("");
        }
        // Tags are shown in their toString form; for a standard Java list of "a" and "b" that is
        // "[a, b]", brackets included. A blank or "[]" form clears the field.
        if (info.tags != null && info.tags.size() > 0 && !TextUtils.isEmpty(info.tags.toString().trim()) && !TextUtils.equals(info.tags.toString(), "[]")) {
            holder.tags.setText(info.tags.toString());
        } else {
            holder.tags.setText("");
        }
        // A non-zero level sets both the star count and the rating, e.g. level 4 gives four filled
        // stars; zero sets the rating to 0 but keeps the star count from an earlier bind.
        if (info.level != 0) {
            holder.ratingBar.setNumStars(info.level);
            holder.ratingBar.setRating((float) info.level);
        } else {
            holder.ratingBar.setRating(0f);
        }
    }

    /**
     * Clears the held list and adds the new items. A non-empty update needs a non-null mutable
     * list from the constructor, and every update calls notifyDataSetChanged.
     */
    public void setItems(List<NurseStoreDetailInfo.ItemsEntity> items) {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_review is inflated against the parent without attaching, leaving attachment to the
        // RecyclerView.
        return new ReviewViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_review, parent, false));
    }
}
