/*
 * Binds nurse rows for a RecyclerView: photo, work state, name, age, gender, service count, native
 * place, rating text, a recommend badge and care-type tags. A tap on the row opens
 * NurseStoreActivity with the nurse's user_id as the "nurseid" extra. The list from the
 * constructor is held as it is, and a null list counts as empty. onCreateViewHolder inflates
 * item_nurse and NurseViewHolder looks up its views once, so onBindViewHolder only fills them, and
 * addTagViews rebuilds the tag flow on each bind.
 */
package com.lorravex.customerclient.ui.nurse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.nurse.NurseStoreActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NurseListAdapter extends RecyclerView.Adapter<NurseListAdapter.NurseViewHolder> {
    private Context context;
    private List<NurseInfo> nurses;

    public static class NurseViewHolder extends RecyclerView.ViewHolder {
        private TextView ageView;
        private FlowLayout careTypeLayout;
        private LinearLayout container;
        private TextView genderView;
        private TextView nameView;
        private TextView nativePlaceView;
        private RoundImageView photoView;
        private TextView ratingView;
        private ImageView recommendBadge;
        private TextView serviceCountView;
        private TextView workStateView;

        public NurseViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.nurse_name);
            this.ageView = (TextView) itemView.findViewById(R.id.nurse_age);
            this.genderView = (TextView) itemView.findViewById(R.id.nurse_sex);
            this.serviceCountView = (TextView) itemView.findViewById(R.id.service_count);
            this.nativePlaceView = (TextView) itemView.findViewById(R.id.nurse_native_place);
            this.ratingView = (TextView) itemView.findViewById(R.id.nurse_good_rate);
            this.photoView = (RoundImageView) itemView.findViewById(R.id.nurse_icon_view);
            this.workStateView = (TextView) itemView.findViewById(R.id.nurse_state);
            this.recommendBadge = (ImageView) itemView.findViewById(R.id.nurse_recommend);
            this.careTypeLayout = (FlowLayout) itemView.findViewById(R.id.nurse_item_view);
            this.container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    public NurseListAdapter(Context context, List<NurseInfo> nurses) {
        this.context = context;
        this.nurses = nurses;
    }

    private void addTagViews(FlowLayout careTypeLayout, List<String> tags) {
        // Removing old views first keeps a reused row from stacking the tags of an earlier nurse;
        // a null list leaves the layout empty.
        careTypeLayout.removeAllViews();
        // Width and height are WRAP_CONTENT. The margins are 6 px at the sides and 3 px
        // above and below, and one params object is shared by every tag view.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 6;
        params.rightMargin = 6;
        params.topMargin = 3;
        params.bottomMargin = 3;
        if (tags != null) {
            for (String tag : tags) {
                TextView tagView = new TextView(this.context);
                tagView.setText(tag);
                tagView.setTextColor(this.context.getResources().getColor(R.color.text1));
                // A bare float size is in scaled pixels, so tags follow the user's font size
                // setting.
                tagView.setTextSize(12.0f);
                tagView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_tips));
                careTypeLayout.addView(tagView, params);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.nurses == null ? 0 : this.nurses.size();
    }

    @Override
    public void onBindViewHolder(NurseViewHolder holder, final int position) {
        String imageFile;
        final NurseInfo nurse = this.nurses.get(position);
        imageFile = nurse.getStandard_photo_image_url();
        // The photo loads only when there is a URL and the view was found. It is cropped to the
        // view's current width and height, and DiskCacheStrategy.ALL keeps both the source and the
        // resized image on disk.
        if (!TextUtils.isEmpty(imageFile) && holder.photoView != null) {
            Glide.with(this.context).load(imageFile).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().override(holder.photoView.getWidth(), holder.photoView.getHeight()).into(holder.photoView);
        }
        // work state "1" is free, "2" is on service
        if (nurse.work_state.equals("1")) {
            holder.workStateView.setText("空闲");
            holder.workStateView.setBackgroundResource(R.drawable.state_green_bg);
        } else if (nurse.work_state.equals("2")) {
            holder.workStateView.setText("服务中");
            holder.workStateView.setBackgroundResource(R.drawable.state_orange_bg);
        } else {
            holder.workStateView.setText("");
            holder.workStateView.setBackgroundResource(0);
        }
        holder.nameView.setText(nurse.name);
        // Age is joined to a fixed suffix, e.g. age 45 gives "45岁 ".
        holder.ageView.setText(nurse.age + "岁 ");
        holder.ratingView.setText("个家庭，好评率：" + nurse.getPositive_rating());
        holder.genderView.setText(nurse.gender);
        holder.serviceCountView.setText(nurse.service_count);
        holder.nativePlaceView.setText(nurse.native_place);
        // imageFile is reused to hold is_recommend; the badge shows only for "1", and null or any
        // other value hides it.
        imageFile = nurse.is_recommend;
        if (imageFile != null && imageFile.equals("1")) {
            holder.recommendBadge.setVisibility(View.VISIBLE);
        } else {
            holder.recommendBadge.setVisibility(View.GONE);
        }
        if (nurse.care_type != null) {
            int size = nurse.care_type.size();
            // care_type is copied item by item, so addTagViews gets a new list; e.g. three care
            // types give three tag views.
            List<String> tags = new ArrayList<>();
            for (int i2 = 0; i2 < size; i2++) {
                tags.add(nurse.care_type.get(i2));
            }
            addTagViews(holder.careTypeLayout, tags);
        }
        // The listener is set on every bind and captures this nurse, so a reused row opens the
        // nurse it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NurseListAdapter.this.context, NurseStoreActivity.class);
                intent.putExtra("nurseid", nurse.user_id);
                NurseListAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public NurseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row its layout params;
        // RecyclerView adds the view itself.
        return new NurseViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_nurse, parent, false));
    }
}
