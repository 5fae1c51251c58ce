/*
 * Base fragment that shows NoticeDialogFragment dialogs as child fragments and is their button
 * listener. A dialog is added only when none with the same tag exists. Both click callbacks do
 * nothing unless a subclass overrides them.
 */
package com.lorravex.customerclient;

import android.support.v4.app.Fragment;

import com.lorravex.customerclient.ui.view.NoticeDialogFragment;

/**
 * 父fragment
 */
public class BaseFragment extends Fragment implements NoticeDialogFragment.ButtonListener {

    /**
     * Repeated calls while the dialog is up add nothing. executePendingTransactions makes the new
     * dialog findable by its tag at once, so a quick second call is skipped too. Any exception is
     * swallowed.
     */
    public void showNoticeDialog(Object title, Object message, Object messageGravity, Object positiveText, Object negativeText, String tag) {
        try {
            Fragment dialog = getChildFragmentManager().findFragmentByTag(tag);
            if (dialog == null) {
                dialog = NoticeDialogFragment.newInstance(title, message, messageGravity, positiveText, negativeText, tag, this);
                getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {

        }
    }

    public void showConfirmDialog(Object title, Object message, Object messageGravity, Object positiveText, Object negativeText, String tag) {
        showNoticeDialog(title, message, messageGravity, positiveText, negativeText, tag);
    }

    @Override
    public void onPositiveClick(String tag) {

    }

    @Override
    public void onNegativeClick(String tag) {

    }
}
