/*
 * Shows ItemEntity rows in a full-screen list popup. Picking a row dismisses the popup, marks only
 * that entity selected and hands it to the listener. Callers refill the rows through updateItems,
 * which copies them into the popup's own list and refreshes the adapter and window.
 */
package com.lorravex.customerclient.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ItemEntity;
import com.lorravex.customerclient.ui.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectPopup extends FullScreenPopup {
    private OnItemSelectListener listener;

     /**
      * This initializer runs after the superclass constructor has already called
      * createContentView, so the list built here is a new, empty one that updateItems later hands
      * to the adapter.
      */
     private List<ItemEntity> items = new ArrayList<>();

    private ListView listView;
    /**
     * This field has no initializer, so the adapter created in createContentView during super()
     * survives construction, and updateItems depends on that.
     */
    private ItemAdapter adapter;

    public ItemSelectPopup(Context context){
        super(context);
    }

    @Override
    public View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_item_select, null);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view1, postion, id)->{
            dismiss();
            // Selection flags change only when a listener is set; without one the tap only
            // dismisses.
            if (listener != null) {
                for (ItemEntity entity: items) {
                    entity.setSelected(false);
                }
                // postion indexes items directly, which holds because updateItems gives the
                // adapter this same list.
                items.get(postion).setSelected(true);
                listener.onItemSelected(items.get(postion));
            }
        });
        if (adapter == null) {
            adapter = new ItemAdapter(context);
        }
        adapter.setItems(items);
        listView.setAdapter(adapter);
        return view;
    }



    public void setListener(OnItemSelectListener listener){
        this.listener = listener;
    }

    public void updateItems(List<ItemEntity> items) {
        // Copies the caller's entries, so later changes to the caller's list don't show here.
        this.items.clear();
        this.items.addAll(items);
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
        // update() re-applies the popup's settings if it is currently showing.
        update();
    }

    /**
     * 选择 Item 接口
     */
    public interface OnItemSelectListener{
        void onItemSelected(ItemEntity entity);
    }

}
