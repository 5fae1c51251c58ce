/*
 * Binds one row per caregiver with avatar, name, rating bar and tag labels, and collects the tags
 * chosen in each row. A user rating change in a row makes RatingChangeListener request that
 * level's tags. CaregiverEvaluatesCallback then calls select, which stores the rating and tags for
 * that position and rebinds the row, applying its caption once. LabelSelectListener records tag
 * changes into selections, which the activity reads through getUniqueSelections when submitting.
 * Per-row state is keyed by adapter position, not caregiver id.
 */
package com.lorravex.customerclient.ui.appraisal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.response.OrderCaregiversList;
import com.lorravex.customerclient.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row per caregiver. Each rated row keeps its own rating and tags; the others show the
 * level-5 tags loaded when the page opens.
 */
public class AppraisalAdapter extends RecyclerView.Adapter<AppraisalAdapter.CaregiverHolder>{

    private List<OrderCaregiversList.OrderCaregiversData> caregivers;
    Context context;
    /**
     * -1 means no row is waiting for its caption; select sets it, and onBindViewHolder resets it
     * after applying the caption once.
     */
    private int selectedPosition = -1;
    /**
     * The rating of the row last rated; the pending row's caption and rating bar show it.
     */
    private int selectedRating = 5;
    /**
     * Default tags from the activity's type-1 level-5 request, bound into every row that has no
     * tags of its own.
     */
    private List<String> tags;
    /**
     * Per-position rating stored by select; a position absent here is bound at level 5.
     */
    private final Map<Integer, Integer> rowRatings = new HashMap<>();
    /**
     * Per-position tags stored by select; a position absent here is bound with the default tags.
     */
    private final Map<Integer, List<String>> rowTags = new HashMap<>();
    private List<String> labels = new ArrayList<>();
    /**
     * LabelSelectListener appends to this on each tag change, and every element it adds is the
     * same currentSelection map object.
     */
    List<Map<String, Object>> selections = new ArrayList<>();

    /**
     * One map shared by all rows, keyed by caregiver id, so a later change for a caregiver
     * replaces that caregiver's earlier "level-tags" value.
     */
    Map<String, Object> currentSelection = new HashMap<>();

    public AppraisalAdapter(Context context){
        this(context,null);
    }

    public AppraisalAdapter(Context context, List<OrderCaregiversList.OrderCaregiversData> caregivers){
        this.context = context;
        this.caregivers = caregivers;
    }

    /**
     * Type 1 asks for caregiver tags; the callback keeps position and level so the answer is
     * stored for the row that asked, at that level.
     */
    void loadEvaluates(int level, final int type, final int position) {
        ApiClient.loadEvaluationTags(level, type, new CaregiverEvaluatesCallback(AppraisalAdapter.this, position, level));
    }

    /**
     * Rebuilds a row's tag buttons, with margins of 10 px on the sides, 5 on top and 15 below. It
     * then registers listeners that record changes under caregiverId at the given rating. Null
     * labels empty the row, but the listeners are still registered.
     */
    void bindLabels(FlowLayout labelLayout, List<String> labels, int pos, String caregiverId, int rating){
        labelLayout.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin=10;
        params.rightMargin=10;
        params.topMargin=5;
        params.bottomMargin=15;
        if(labels!=null){
            for (String l:labels){
                ToggleButton tv = new ToggleButton(context);
                tv.setText(l);
                tv.setTextOn(l);
                tv.setTextOff(l);
                tv.setTextColor(context.getResources().getColor(R.color.color_white));
                tv.setTextSize(13);
                tv.setMinWidth(235);
                tv.setMinHeight(90);
                tv.setMinimumWidth(235);
                tv.setMinimumHeight(90);
                tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_label));
                labelLayout.addView(tv,params);
            }
        }
        labelLayout.setToggleListeners(new LabelToggleListener(this),1);
        labelLayout.setLabelsChangeListener(new LabelSelectListener(this,caregiverId,rating),pos);
    }

    @Override
    public int getItemCount() {
        // A list never set, as with the one-argument constructor, gives zero rows.
        if(caregivers == null)return 0;
        return caregivers.size();
    }

    /**
     * Stores the rating and tags before notifyItemChanged, so the rebind that follows finds them
     * and applies the caption.
     */
    public void select(int position, int selectedRating, List<String> tags){
        this.selectedPosition = position;
        this.selectedRating = selectedRating;
        rowRatings.put(position, selectedRating);
        rowTags.put(position, tags);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(CaregiverHolder holder, int position) {
        final OrderCaregiversList.OrderCaregiversData data = caregivers.get(position);
        // For the row named by select, the caption and bar are set from selectedRating, so 3 shows
        // "一般" and three stars. Clearing selectedPosition afterwards makes this happen only once.
        if(selectedPosition!=-1&&selectedPosition == position){
            holder.labelLayout.clearLabels();
            if(selectedRating<1){
                holder.commentView.setText("未评价");
            }
            if(selectedRating==1){
                holder.commentView.setText("很差");
            }
            if(selectedRating==2){
                holder.commentView.setText("较差");
            }
            if(selectedRating==3){
                holder.commentView.setText("一般");
            }
            if(selectedRating==4){
                holder.commentView.setText("满意");
            }
            if(selectedRating==5){
                holder.commentView.setText("非常满意");
            }
            // If this changes the value, the holder's current listener fires with fromUser false,
            // which only echoes the rating and requests nothing.
            holder.ratingBar.setRating(selectedRating);
            selectedPosition = -1;
        }
        holder.nameView.setText(data.caregiver_name);
        try{
            // Any exception from the Glide call is printed, and the row still binds.
            Glide.with(context).load(data.image).skipMemoryCache(true).override(holder.avatar.getWidth(),holder.avatar.getHeight()).into(holder.avatar);
        }catch (Exception e){
            e.printStackTrace();
        }
        // A row binds its own tags and rating, or the level-5 ones until it is rated.
        bindLabels(holder.labelLayout,rowTags.containsKey(position)?rowTags.get(position):tags,position,data.caregiver_id,rowRatings.containsKey(position)?rowRatings.get(position):5);
        // A new listener on each bind carries this position, so a recycled holder reports ratings
        // for the row it now shows.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this,holder,position));
    }


    /**
     * Replaces the contents of labels with list; a null or empty list leaves labels empty.
     */
    public void setLabels(List<String> list) {
        if (labels != null && labels.size() > 0) {
            labels.clear();
        }
        if (list != null && list.size() > 0) {
            labels.addAll(list);
        }
    }

    @Override
    public CaregiverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_rv_appraisal,parent,false);
        return new CaregiverHolder(v);
    }

    /**
     * Clears and refills the list passed to the constructor rather than keeping the argument, then
     * rebinds every row.
     */
    public void setCaregivers(List<OrderCaregiversList.OrderCaregiversData> caregivers){
        if (this.caregivers != null&&this.caregivers.size() > 0) {
            this.caregivers.clear();
        }
        this.caregivers.addAll(caregivers);
        notifyDataSetChanged();
    }

    /**
     * Stores the reference only; rows use it the next time they are bound.
     */
    public void setTags(List<String> tags){
        this.tags = tags;
    }

    class CaregiverHolder extends RecyclerView.ViewHolder {
        private RoundImageView avatar;
        private TextView nameView;
        TextView commentView;
        RatingBar ratingBar;
        private FlowLayout labelLayout;
        public CaregiverHolder(View view) {
            super(view);
            avatar = (RoundImageView) view.findViewById(R.id.iv_avatar);
            commentView = (TextView)view.findViewById(R.id.tv_rating);
            nameView = (TextView)view.findViewById(R.id.tv_name);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingbar);
            labelLayout =(FlowLayout)view.findViewById(R.id.flow_labels);
        }
    }

    /**
     * Keeps the first map for each distinct value under the "value" key, in order, so values a, b,
     * a keep the first two maps. Maps without that key all count as null and share one slot.
     */
    public List<Map<String, Object>> getUniqueSelections() {
        List<Map<String, Object>> r = new ArrayList<>();
        String s;
        Set<String> set = new HashSet<>();
        int size;
        for (Map<String, Object> m : selections) {
            s = (String) m.get("value");
            size = set.size();
            set.add(s);
            // The set grows only when s was not already present; that growth marks a first
            // occurrence.
            if (set.size() == size + 1) {
                r.add(m);
            }
        }
        return r;
    }
}
