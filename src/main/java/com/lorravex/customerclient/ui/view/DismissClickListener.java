/*
 * Click handler that closes the given SelectDialogFragment with dismissAllowingStateLoss, so the
 * close still works after the fragment's state has been saved.
 */
package com.lorravex.customerclient.ui.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final SelectDialogFragment fragment;

    DismissClickListener(SelectDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissAllowingStateLoss();
    }
}
