/*
 * Click handler for a label in a TypeLabelGridLayout. It deselects the child at the index
 * selectedIndexOf gives for this bean and position, then stores the mode on the bean. It selects
 * the clicked view and adds it to selectedViews, then replaces the bean's entry in selectedTags
 * and calls onTagSelected.
 */
package com.lorravex.customerclient.ui.view;

import android.view.View;
import android.widget.TextView;

import com.lorravex.customerclient.model.ProductFilterBean;

class TypeLabelClickListener implements View.OnClickListener{

    final TypeLabelGridLayout layout;

    final ProductFilterBean bean;

    final int position;

    final ProductFilterBean.TableMode mode;

    final TextView view;

    TypeLabelClickListener(TypeLabelGridLayout layout, ProductFilterBean bean, int position,
                       ProductFilterBean.TableMode mode, TextView view) {
        this.layout = layout;
        this.bean = bean;
        this.position = position;
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        //添加选中状态
        View child = layout.getChildAt(layout.selectedIndexOf(bean, position));
        child.setSelected(false);
        bean.setTab(mode);
        this.view.setSelected(true);
        //添加到标记表
        layout.selectedViews.add(this.view);

        // Unlike LabelClickListener, the tag id here is only the mode id as a string; for example,
        // id 5 gives "5".
        String qs_id = mode.id + "";
        //判断 是否已存在
        int index = -1;
        // The last tag containing the type name wins. If none matches, index stays -1, nothing is
        // inserted, and -1 is passed to onTagSelected.
        for (int i = 0; i < layout.selectedTags.size(); i++) {
            if (layout.selectedTags.get(i).contains(bean.getTypeName())) {
                index = i;
            }
        }
        if (index != -1) {
            layout.selectedTags.remove(index);
            layout.selectedTags.add(index, bean.getTypeName() + "-" + qs_id);
        }
        layout.onTagSelected(qs_id, index, bean);
    }
}
