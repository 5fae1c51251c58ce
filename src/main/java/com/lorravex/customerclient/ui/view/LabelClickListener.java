/*
 * Click handler for one label in a LabelGridLayout. It deselects a child of the layout and stores
 * the clicked mode on the bean. It then selects the clicked view and records it in the layout's
 * shared selectedViews list. Finally it rewrites the bean's entry in selectedTags and reports the
 * choice through onTagSelected.
 */
package com.lorravex.customerclient.ui.view;

import android.view.View;
import android.widget.TextView;

import com.lorravex.customerclient.model.ProductFilterBean;

class LabelClickListener implements View.OnClickListener {

    final LabelGridLayout layout;

    final ProductFilterBean bean;

    final int position;

    final ProductFilterBean.TableMode mode;

    final TextView view;

    LabelClickListener(LabelGridLayout layout, ProductFilterBean bean, int position,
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
        // Deselects the child at the index selectedIndexOf gives for this bean and
        // position, before the clicked label is selected.
        child.setSelected(false);
        bean.setTab(mode);
        this.view.setSelected(true);
        //添加到标记表
        layout.selectedViews.add(this.view);

        // The tag id joins the mode's id and caregiver_grade with a dash; for example, id 3 with
        // grade 2 gives "3-2".
        String qs_id = mode.id + "-" + mode.caregiver_grade;
        //判断 是否已存在
        int index = -1;
        // Matching is by substring of the type name, and the loop keeps the last match, so when
        // several tags match, the later one is replaced.
        for (int i = 0; i < layout.selectedTags.size(); i++) {
            if (layout.selectedTags.get(i).contains(bean.getTypeName())) {
                index = i;
            }
        }
        // If no tag matches, nothing is added to selectedTags, and index -1 is still passed to
        // onTagSelected.
        if (index != -1) {
            layout.selectedTags.remove(index);
            layout.selectedTags.add(index, bean.getTypeName() + "-" + qs_id);
        }
        layout.onTagSelected(qs_id, index, bean);
    }
}
