/*
 * setCityList replaces the list and redraws every row. Binding writes the city name and marks
 * selected the one row whose position equals the index fixed at construction. A row tap reports
 * its position and item to the listener, if one is set. getItemCount treats a null list as empty.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.CityItem;

import java.util.ArrayList;

/**
 * City names, one per row; the selected row is shown checked.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityHolder> {
    private final Context context;
    /**
     * Fixed at construction, so the highlight cannot move without a new adapter; for example,
     * selected 2 checks only the third row.
     */
    private final int selected;
    private ArrayList<CityItem> cities = new ArrayList<>();
    private OnItemClickListener listener;

    public CityListAdapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    public void setCityList(ArrayList<CityItem> cities) {
        // Stores the caller's list itself, not a copy, so later edits to it show only after
        // another notify.
        this.cities = cities;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        CityItem item = cities.get(position);
        holder.nameView.setText(item.getCityName());
        holder.nameView.setSelected(position == selected);
        // Captures position and item at bind time, but reads listener at click time, so a listener
        // set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    class CityHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        CityHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.city_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, CityItem item);
    }
}
