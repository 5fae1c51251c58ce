/*
 * Renders question groups with an optional header view at position 0 and an optional footer after
 * the last group, using view type 0 for the header, 1 for the footer and 2 for group rows. Each
 * group row shows a title, an id and a nested two-column option grid. That grid's adapter shares
 * the holder's options list, which holds the same item objects as dataList, so getSelectedIds sees
 * the flags the grid toggles.
 */
package com.lorravex.customerclient.ui.pinggu.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.PingGuList.PingGuData;
import com.lorravex.customerclient.model.response.PingGuList.PingGuDataItems;
import com.lorravex.customerclient.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PingGuAdapter extends RecyclerView.Adapter<PingGuAdapter.CategoryViewHolder> {

    private List<PingGuData> dataList;
    private Context context;
    private View headerView; //头布局
    private View footerView; //尾布局

    public PingGuAdapter(Context mContext, List<PingGuData> datas) {
        this.context = mContext;
        this.dataList = datas;
    }

    /**
     * The data always goes to the end of dataList; position is used only for the insertion notice.
     */
    public void addItem(int position, PingGuData data) {
        dataList.add(data);
        notifyItemInserted(position);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        //在0位置
        notifyItemInserted(0);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // getItemCount already counts the new footer; with a header and 3 groups it returns 5,
        // which puts the footer at position 4.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Without a header every position is type 2. With a header, position 0 is type 0, and the
     * footer gets type 1 only at dataList.size() + 1 when both views are set.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return 2;
        }

        if (position == 0) {
            return 0;
        }

        if (position == 1) {
            return 2;
        }

        if (headerView != null && footerView != null&&position==dataList.size()+1) {
            return 1;
        }

        return 2;
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new CategoryViewHolder(headerView);
        }
        if (footerView != null && viewType == 1) {
            return new CategoryViewHolder(footerView);
        }

        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pinggu_option, parent, false));
    }

    /**
     * Only group rows are bound; because of the header slot, position 1 maps to dataList.get(0).
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            int groupIndex = position - 1;
            holder.titleView.setText(dataList.get(groupIndex).text);
            holder.idView.setText(dataList.get(groupIndex).id);

            // The list is refilled in place because the option adapter built on first bind holds
            // this same list.
            holder.options.clear();
            holder.options.addAll(dataList.get(groupIndex).items);

            // Set up once per holder, since calling addItemDecoration on every bind would stack
            // the spacing.
            if (holder.optionAdapter == null) {
                holder.optionAdapter = new PingGuOptionAdapter(context, holder.options, groupIndex);
                GridLayoutManager manager = new GridLayoutManager(context, 2);
                holder.optionsView.setLayoutManager(manager);
                holder.optionsView.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
                holder.optionsView.setAdapter(holder.optionAdapter);

            } else {
                // A recycled holder now shows another group, so its clicks must report the new
                // index.
                holder.optionAdapter.setGroupIndex(groupIndex);
                holder.optionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the branch with neither view tolerates a null dataList.
     */
    @Override
    public int getItemCount() {
        if (headerView == null && footerView == null) {
            return dataList == null ? 0 : dataList.size();
        } else if (headerView == null && footerView != null) {
            return dataList.size() + 1;
        } else if (headerView != null && footerView == null) {
            return dataList.size() + 1;
        } else {
            return dataList.size() + 2;
        }
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView idView;
        RecyclerView optionsView;
        private List<PingGuDataItems> options = new ArrayList<>();
        private PingGuOptionAdapter optionAdapter;

        CategoryViewHolder(View view) {
            super(view);
            // Header and footer holders leave the three views null; only type 2 rows use them.
            if (itemView == headerView) {
                return;
            }

            if (itemView == footerView) {
                return;
            }

            titleView = view.findViewById(R.id.title);
            idView = view.findViewById(R.id.ie_id);
            optionsView = view.findViewById(R.id.ie_options);
        }
    }

    /**
     * Selected ids 3 and 7 give "3,7". With no selection the trailing-comma trim is skipped and an
     * empty string is returned.
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            List<PingGuDataItems> item = dataList.get(i).items;
            int count = item.size();
            for (int j = 0; j < count; j++) {
                if (item.get(j).isSelect()) {
                    sb.append(item.get(j).id);
                    sb.append(",");
                }
            }
        }
        String idstr = sb.toString();
        if (!TextUtils.isEmpty(idstr)) {
            idstr = idstr.substring(0, idstr.length() - 1);
        }
        return idstr;
    }
}
