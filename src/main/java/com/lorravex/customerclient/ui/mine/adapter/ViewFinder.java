package com.lorravex.customerclient.ui.mine.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    // Caches looked-up child views in a SparseArray kept as the view's tag.
    public static <T extends View> T findView(View view, int i) {
        SparseArray sparseArray = (SparseArray) view.getTag();
        if (sparseArray == null) {
            sparseArray = new SparseArray();
            view.setTag(sparseArray);
        }
        View view2 = (View) sparseArray.get(i);
        if (view2 != null) {
            return (T) view2;
        }
        T t = (T) view.findViewById(i);
        sparseArray.put(i, t);
        return t;
    }
}
