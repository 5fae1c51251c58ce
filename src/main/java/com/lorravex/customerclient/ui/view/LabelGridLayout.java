package com.lorravex.customerclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ProductFilterBean;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of filter labels: per ProductFilterBean a title row, then one label per mode; one label
 * per group is selected. selectedTags holds one "typeName-qs_id" entry per group with a choice.
 */
public class LabelGridLayout extends GridLayout {
    final List<TextView> selectedViews = new ArrayList<>();
    final List<String> selectedTags = new ArrayList<>();
    private ChangeListener changeListener;

    public interface ChangeListener {
        void onLabelsChanged(List<String> labels);
    }

    public LabelGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setFilterData(ProductFilterBean bean, int index) {
        removeAllViews();
        selectedViews.clear();
        selectedTags.clear();
        addGroup(bean);
    }

    /** Title first, so a group's labels start at the child index handed to its listeners. */
    void addGroup(ProductFilterBean bean) {
        TextView title = new TextView(getContext());
        title.setText(bean.getTypeName());
        title.setTextColor(getResources().getColor(R.color.label_text_normal));
        addView(title, new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, getColumnCount())));
        int position = getChildCount();
        int padding = ScreenUtil.dip2px(getContext(), 8);
        for (ProductFilterBean.TableMode mode : bean.getTabs()) {
            TextView label = new TextView(getContext());
            label.setText(mode.name);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            label.setBackgroundResource(R.drawable.label_bg_selector);
            label.setTextColor(getResources().getColorStateList(R.color.label_text_selector));
            if (mode.active == 1) {
                bean.setTab(mode);
                label.setSelected(true);
                selectedViews.add(label);
                selectedTags.add(bean.getTypeName() + "-" + tagOf(mode));
            }
            label.setOnClickListener(clickListener(bean, position, mode, label));
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            addView(label, params);
        }
    }

    String tagOf(ProductFilterBean.TableMode mode) {
        return mode.id + "-" + mode.caregiver_grade;
    }

    View.OnClickListener clickListener(ProductFilterBean bean, int position, ProductFilterBean.TableMode mode, TextView label) {
        return new LabelClickListener(this, bean, position, mode, label);
    }

    /** Child index of the group's selected label (the title when none is). */
    int selectedIndexOf(ProductFilterBean bean, int position) {
        return position + bean.getTabs().indexOf(bean.getTab());
    }

    /** A group chosen for the first time (index -1) adds its entry; then the listener hears. */
    void onTagSelected(String qsId, int index, ProductFilterBean bean) {
        if (index == -1) {
            selectedTags.add(bean.getTypeName() + "-" + qsId);
        }
        if (changeListener != null) {
            changeListener.onLabelsChanged(selectedTags);
        }
    }
}
