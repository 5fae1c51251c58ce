/*
 * Supplies the fixed menu entries for the mine screen. Each row shows the icon and title found at
 * the same index in two parallel arrays. Rows are inflated once and then recycled, and child
 * lookups are cached through ViewFinder.
 */
package com.lorravex.customerclient.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class MineMenuAdapter extends BaseAdapter {
    /**
     * Must keep the same length and order as titles; getCount uses titles, so a shorter icon array
     * would throw in getView.
     */
    private int[] iconResIds = {R.mipmap.mine_menu_bought, R.mipmap.mine_menu_log, R.mipmap.mine_menu_collect, R.mipmap.mine_menu_address, R.mipmap.mine_menu_message, R.mipmap.mine_menu_service, R.mipmap.mine_menu_more};
    private String[] titles = {"已购服务", "护理日志", "收藏", "地址", "消息中心", "联系客服", "更多"};
    private Context context;

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return (long) i;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the title, so callers identify entries by
        // index.
        return Integer.valueOf(i);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getCount() {
        return this.titles.length;
    }

    public MineMenuAdapter(Context context) {
        this.context = context;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_mine_menu_item, viewGroup, false);
        }
        TextView textView = (TextView) ViewFinder.findView(view, R.id.title);
        ((ImageView) ViewFinder.findView(view, R.id.icon)).setBackgroundResource(this.iconResIds[i]);
        textView.setText(this.titles[i]);
        return view;
    }
}
