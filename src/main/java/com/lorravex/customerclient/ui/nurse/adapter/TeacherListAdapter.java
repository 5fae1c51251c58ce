/*
 * Binds management teacher rows for a RecyclerView: name, sex, service count, birthplace, rating
 * text, photo and care-type tags. A tap on the row opens ManagementTeacherStoreActivity with the
 * teacher's broker_id as the "brokerid" extra. Rows are inflated from item_teacher; several of its
 * view ids carry nurse_ names, and the holder looks them up once. A null list counts as zero rows.
 */
package com.lorravex.customerclient.ui.nurse.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.ui.nurse.ManagementTeacherStoreActivity;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.TeacherViewHolder> {
    private Context context;
    private List<ControlTeacherInfo> teachers;

    public static class TeacherViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout careTypeLayout;
        private LinearLayout container;
        private TextView nameView;
        private TextView birthplaceView;
        private RoundImageView photoView;
        private TextView ratingView;
        private TextView sexView;
        private TextView serviceCountView;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.nurse_name);
            this.sexView = (TextView) itemView.findViewById(R.id.nurse_sex);
            this.birthplaceView = (TextView) itemView.findViewById(R.id.nurse_native_place);
            this.ratingView = (TextView) itemView.findViewById(R.id.teacher_good_rate);
            this.serviceCountView = (TextView) itemView.findViewById(R.id.teacher_service_count);
            this.photoView = (RoundImageView) itemView.findViewById(R.id.nurse_icon_view);
            this.careTypeLayout = (FlowLayout) itemView.findViewById(R.id.teacher_care_type);
            this.container = (LinearLayout) itemView.findViewById(R.id.teacher_container);
        }
    }

    public TeacherListAdapter(Context context, List<ControlTeacherInfo> teachers) {
        this.context = context;
        this.teachers = teachers;
    }

    private void addTagViews(FlowLayout careTypeLayout, List<String> tags) {
        // Old tag views are removed first so a reused row shows only this teacher's care types; a
        // null list leaves the layout empty.
        careTypeLayout.removeAllViews();
        // The margins are 6 px at the sides and 3 px above and below, and the same params instance
        // is passed for every tag.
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
                // 12 with no unit is in scaled pixels, so tag text follows the user's font size
                // setting.
                tagView.setTextSize(12.0f);
                tagView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_tips));
                careTypeLayout.addView(tagView, params);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.teachers == null ? 0 : this.teachers.size();
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, final int position) {
        final ControlTeacherInfo teacher = this.teachers.get(position);
        holder.nameView.setText(teacher.name);
        holder.sexView.setText(teacher.sex);
        // Joining with "" turns the value into a String, so setText shows it as text; an int
        // passed straight to setText would be read as a string resource id.
        holder.serviceCountView.setText("" + teacher.service_count);
        holder.birthplaceView.setText(teacher.birthplace);
        // The rating value is appended to a fixed label exactly as stored, with no formatting or
        // percent sign added.
        holder.ratingView.setText("好评率：" + teacher.positive_rating);
        String photoUrl = teacher.imageFile;
        // The photo loads only when a URL is present and the view exists. It is center-cropped to
        // the view's current size, and both the source and the resized image are kept on disk.
        if (!TextUtils.isEmpty(photoUrl) && holder.photoView != null) {
            Glide.with(this.context).load(photoUrl).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).centerCrop().override(holder.photoView.getWidth(), holder.photoView.getHeight()).into(holder.photoView);
        }
        if (teacher.getCareType() != null) {
            // getCareType() is called again on each pass, and the values are copied into a new
            // list; e.g. two care types give two tag views.
            int size = teacher.getCareType().size();
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                tags.add(teacher.getCareType().get(i));
            }
            addTagViews(holder.careTypeLayout, tags);
        }
        // The listener is replaced on every bind and captures this teacher, so a reused row opens
        // the teacher it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherListAdapter.this.context, ManagementTeacherStoreActivity.class);
                intent.putExtra("brokerid", teacher.broker_id);
                TeacherListAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives correct layout params and leaves
        // adding the view to the RecyclerView.
        return new TeacherViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_teacher, parent, false));
    }
}
