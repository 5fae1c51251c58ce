/*
 * Lays out several filter groups in one grid, each with its title row followed by its labels. It
 * differs from LabelGridLayout only in the tag a selected mode gets, which is the mode id alone,
 * and in handing each label a TypeLabelClickListener.
 */
package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorravex.customerclient.model.ProductFilterBean;

import java.util.List;

/**
 * LabelGridLayout over several groups whose tags carry the mode id alone ("typeName-id").
 */
public class TypeLabelGridLayout extends LabelGridLayout {

    public interface LabelChangeListener extends ChangeListener {
    }

    public TypeLabelGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views and both selection lists are cleared before the groups are added, so a second call
     * replaces the grid instead of appending to it. An empty list leaves an empty grid.
     */
    public void setGridData(List<ProductFilterBean> beans) {
        removeAllViews();
        selectedViews.clear();
        selectedTags.clear();
        for (ProductFilterBean bean : beans) {
            addGroup(bean);
        }
    }

    @Override
    String tagOf(ProductFilterBean.TableMode mode) {
        // Mode id 5 gives "5", so its group's entry in selectedTags reads "typeName-5".
        return String.valueOf(mode.id);
    }

    @Override
    View.OnClickListener clickListener(ProductFilterBean bean, int position, ProductFilterBean.TableMode mode, TextView label) {
        return new TypeLabelClickListener(this, bean, position, mode, label);
    }
}
