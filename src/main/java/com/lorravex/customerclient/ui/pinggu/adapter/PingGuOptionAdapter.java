/*
 * Shows one group's options as toggleable labels, styled by each item's selected flag. A tap flips
 * the flag on the shared item and reports the group index, option position and new state to the
 * hosting PingGuActivity's selectItem. setGroupIndex can replace groupIndex, so a recycled outer
 * row reports the group it now shows.
 */
package com.lorravex.customerclient.ui.pinggu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.PingGuList.PingGuDataItems;
import com.lorravex.customerclient.ui.pinggu.PingGuActivity;

import java.util.List;

public class PingGuOptionAdapter extends RecyclerView.Adapter<PingGuOptionAdapter.OptionViewHolder> {

    private List<PingGuDataItems> options;
    private Context context;
    private int groupIndex;

    public PingGuOptionAdapter(Context mContext, List<PingGuDataItems> data, int index) {
        this.context = mContext;
        this.options = data;
        this.groupIndex=index;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_label, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        PingGuDataItems item = options.get(position);
        // The tag carries the current position to the click listener, which is created once per
        // holder; rebinding refreshes the tag for recycled holders.
        holder.container.setTag(position);
        holder.nameView.setText(item.text);
        // Selected items get white text on button_selector with a button_default_hover container;
        // other items get normal_text on button_default.
        if (options.get(position).isSelect()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.button_selector));
            holder.container.setBackgroundResource(R.drawable.button_default_hover);

        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.normal_text));
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.button_default));
            holder.container.setBackgroundResource(R.drawable.button_default);
        }
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }


    class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;

        OptionViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            nameView = view.findViewById(R.id.item_label);
            // The position is read from the tag at click time. The context must be a
            // PingGuActivity because the callback casts it; any other context throws
            // ClassCastException.
            container.setOnClickListener(view1 -> {
                boolean isSelect;
                if (options.get((Integer) view1.getTag()).isSelect()) {
                    options.get((Integer) view1.getTag()).setSelect(false);
                    isSelect=false;
                } else {
                    options.get((Integer) view1.getTag()).setSelect(true);
                    isSelect=true;
                }
                ((PingGuActivity)context).selectItem(groupIndex,(Integer) view1.getTag(),isSelect);
            });
        }
    }

    /**
     * PingGuAdapter calls this when a holder is rebound to another group.
     */
    public void setGroupIndex(int index){
        this.groupIndex=index;
    }
}
