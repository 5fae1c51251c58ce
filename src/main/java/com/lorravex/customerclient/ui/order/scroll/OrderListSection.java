/*
 * Inflates a section holding a ListViewForScrollView and later fills it with product items through
 * a new CycleProductListAdapter. createView must run before bindItems, which uses the list it
 * finds. A null or empty item list leaves the list's current adapter in place.
 */
package com.lorravex.customerclient.ui.order.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.ListViewForScrollView;
import com.lorravex.customerclient.ui.cycle.adapter.CycleProductListAdapter;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.List;

public class OrderListSection {
    private ListViewForScrollView listView;
    public View createView(LayoutInflater inflater){
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.order_list_section_layout, null);
        listView = (ListViewForScrollView)root.findViewById(R.id.listView);
        return root;
    }

    public void bindItems(List<ProductItem> items){
        if(items != null && items.size() > 0){
            CycleProductListAdapter adapter = new CycleProductListAdapter();
            listView.setAdapter(adapter);
            adapter.setItems(items);
        }
    }
}
