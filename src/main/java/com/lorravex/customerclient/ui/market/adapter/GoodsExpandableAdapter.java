/*
 * ExpandableListView adapter for the shop's category menu. Groups are top-level categories, and
 * each group's children are the sub-categories in its items list. setGroups copies each group and
 * its items into two parallel lists, so index i of both refers to the same group. setSelectedGroup
 * marks one group header and one child, which are drawn in the main color while the rest use the
 * secondary text color. getIds and getGoodsIds give one entry per group, in group order.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespSCGoods;
import com.lorravex.customerclient.model.response.ShopProductEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodsExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<RespSCGoods.SCGoodDataGroup> groups = new ArrayList<>();

    /**
     * Parallel to groups: childLists.get(i) is groups.get(i).items, which may be null.
     */
    private List<List<RespSCGoods.GoodCategory>> childLists = new ArrayList<>();

    private int selectedGroup; // 当前二级分类选中的组
    private int selectedChild; // 当前二级分类选中的组员

    public String title;

    public String selectedTypeId;

    public GoodsExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy, so changes made by a caller alter what the adapter
     * shows.
     */
    public List<RespSCGoods.SCGoodDataGroup> getGroups() {
        return groups;
    }

    /**
     * Both indexes default to 0, so the first group and its first child are highlighted until this
     * is called.
     */
    public void setSelectedGroup(int selectedGroup, int selectedChild) {
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both lists from the argument in order, so groups must be non-null; the selection
     * indexes are not reset, and the redraw uses them as they stand.
     */
    public void setGroups(List<RespSCGoods.SCGoodDataGroup> groups) {
        if (this.groups != null && this.groups.size() > 0)
            this.groups.clear();

        if (this.childLists != null && this.childLists.size() > 0)
            this.childLists.clear();

        for (RespSCGoods.SCGoodDataGroup entity : groups) {
            this.groups.add(entity);
            this.childLists.add(entity.items);
        }
        notifyDataSetChanged();
    }

    /**
     * One id per group, in the same order as getGroups, so a group position maps to its id.
     */
    public List<String> getIds() {
        List<String> ids = new ArrayList<>();
        for (RespSCGoods.SCGoodDataGroup group : groups) {
            ids.add(group.id);
        }
        return ids;
    }

    /**
     * The id of each group's first goods, taken from its first item when it has items.
     */
    public List<String> getGoodsIds() {
        List<String> ids = new ArrayList<>();
        for (RespSCGoods.SCGoodDataGroup group : groups) {
            // goods is a list of lists: it comes from the first sub-category when the group has
            // any, and from the group's own goods otherwise.
            List<List<ShopProductEntity>> goods = group.items != null && group.items.size() > 0 ? group.items.get(0).goods : group.goods;
            // A group with no product gets an empty string, keeping positions aligned; for
            // example, groups [A with products, B empty] give [A's first product id, ""].
            ids.add(goods != null && goods.size() > 0 && goods.get(0).size() > 0 ? goods.get(0).get(0).id : "");
        }
        return ids;
    }

    public List<List<RespSCGoods.GoodCategory>> getChildLists() {
        return childLists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildrenCount reports 0 for a null child list, so no child position exists for such a
        // group.
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shop_category_item, null);

            holder = new CategoryViewHolder();
            holder.label = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);

        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // A child is highlighted only when both its group index and its child index match the
        // selection.
        if (selectedGroup == groupPosition && selectedChild == childPosition) {
            holder.label.setTextColor(context.getResources().getColor(R.color.ani_mainColor));
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.secondaryTextColor));
        }

        RespSCGoods.GoodCategory entity = (RespSCGoods.GoodCategory) getChild(groupPosition, childPosition);
        holder.label.setText(entity.name);


        return convertView;
    }

    class CategoryViewHolder {
        private TextView label;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose items list is null or empty has no children.
        if (childLists.get(groupPosition) != null
                && childLists.get(groupPosition).size() > 0)
            return childLists.get(groupPosition).size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_shop_template, null);

            holder = new GroupViewHolder();
            holder.container = convertView.findViewById(R.id.ll_container);
            holder.titleView = convertView.findViewById(R.id.tv_group_title);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        RespSCGoods.SCGoodDataGroup entity = (RespSCGoods.SCGoodDataGroup) getGroup(groupPosition);

        holder.titleView.setText(entity.name);

        // The selected group header gets the main color and shows its divider; the other headers
        // hide the divider with GONE.
        if (selectedGroup == groupPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.ani_mainColor));
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.secondaryTextColor));
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    class GroupViewHolder {
        private LinearLayout container;

        private TextView titleView;

        private View divider;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
