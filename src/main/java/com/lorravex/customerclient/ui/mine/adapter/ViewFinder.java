/*
 * Static helper for adapters that finds a child view by id once per row view and returns the
 * stored reference on later calls.
 */
package com.lorravex.customerclient.ui.mine.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    // Caches looked-up child views in a SparseArray kept as the view's tag.
    public static <T extends View> T findView(View view, int id) {
        // The tag must be null or a SparseArray; any other tag makes this cast fail.
        SparseArray sparseArray = (SparseArray) view.getTag();
        if (sparseArray == null) {
            sparseArray = new SparseArray();
            view.setTag(sparseArray);
        }
        View cached = (View) sparseArray.get(id);
        if (cached != null) {
            return (T) cached;
        }
        T found = (T) view.findViewById(id);
        sparseArray.put(id, found);
        return found;
    }
}
