/*
 * Lays the page out as one flat list with view types chosen from the position: 0 for the optional
 * banner, 1 for each section and 2 for the optional consult row. The caller supplies the header
 * views whole, and they serve directly as holder views. Only sections are inflated and bound.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.ui.cycle.CycleProductActivity;

import java.util.List;

/**
 * Home page rows: the banner header, one section per home item (its title, then a two-column tile
 * grid per group of sub items, and "更多" when is_show_more is 1, which opens the cycle-care package list),
 * then the news header.
 */
public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<RespHomePageInfo.HomeItemsBean> items;
    private View bannerHeader;
    private View consultHeader;

    public HomeItemAdapter(Context context, List<RespHomePageInfo.HomeItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setBannerHeader(View header) {
        bannerHeader = header;
        notifyDataSetChanged();
    }

    public void setConsultHeader(View header) {
        consultHeader = header;
        notifyDataSetChanged();
    }

    /**
     * 1 when a banner is set, else 0; all position arithmetic offsets by this.
     */
    private int bannerCount() {
        return bannerHeader == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a banner, 3 items and a consult header give 1 + 3 + 1 = 5 rows.
        return bannerCount() + items.size() + (consultHeader == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < bannerCount()) {
            return 0;
        }
        // With a banner and 3 items, position 0 is type 0, positions 1 to 3 are type 1 and
        // position 4 is type 2.
        return position - bannerCount() < items.size() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header views are used as given rather than inflated, so every holder of one header type
        // wraps the same View instance.
        View view = viewType == 0 ? bannerHeader : viewType == 2 ? consultHeader
                : LayoutInflater.from(context).inflate(R.layout.item_home_section, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are fixed views with nothing to bind.
        if (getItemViewType(position) != 1) {
            return;
        }
        int sectionIndex = position - bannerCount();
        RespHomePageInfo.HomeItemsBean item = items.get(sectionIndex);
        ((TextView) holder.itemView.findViewById(R.id.section_title)).setText(item.title);
        View more = holder.itemView.findViewById(R.id.section_more);
        more.setVisibility(item.is_show_more == 1 ? View.VISIBLE : View.GONE);
        // The listener is reset on each bind, so it always opens CycleProductActivity with an
        // empty type and the current section's title.
        more.setOnClickListener(v -> context.startActivity(new Intent(context, CycleProductActivity.class)
                .putExtra("type", "").putExtra("typeTitle", item.title)));
        LinearLayout groups = holder.itemView.findViewById(R.id.section_groups);
        // Recycled holders still hold the grids of their previous section, so these are cleared
        // before the new groups are added.
        groups.removeAllViews();
        if (item.sub_items == null) {
            return;
        }
        // One nested RecyclerView per group, each with its own HomeSubItemAdapter that receives
        // the section index and title.
        for (List<RespHomePageInfo.HomeSubItemsBean> group : item.sub_items) {
            RecyclerView grid = new RecyclerView(context);
            grid.setLayoutManager(new GridLayoutManager(context, 2));
            grid.setAdapter(new HomeSubItemAdapter(context, sectionIndex, group, item.title));
            groups.addView(grid);
        }
    }
}
