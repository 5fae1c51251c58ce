/*
 * Click handler for one row of a SelectDialogFragment. It closes the fragment, then passes the
 * bundle's "tag" value and the clicked list entry to the fragment's item listener, if one is set.
 */
package com.lorravex.customerclient.ui.view;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

class SelectItemClickListener implements View.OnClickListener {

    final SelectDialogFragment fragment;

    final Bundle bundle;

    final ArrayList list;

    final int position;

    SelectItemClickListener(SelectDialogFragment fragment, Bundle bundle,
                            ArrayList list, int position) {
        this.fragment = fragment;
        this.bundle = bundle;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissAllowingStateLoss();
        SelectDialogFragment.OnItemSelectListener listener = fragment.itemSelectListener;
        if (listener != null) {
            // The entry at position is cast to CharSequence, so the list must hold CharSequence
            // items or this throws ClassCastException.
            listener.onItemSelected(bundle.getCharSequence("tag"), (CharSequence) list.get(position));
        }
    }
}
