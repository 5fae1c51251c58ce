/*
 * A CallDialog listener whose onClick does nothing; the private constructor leaves INSTANCE as the
 * only instance.
 */
package com.lorravex.customerclient.fragment;

import android.app.Dialog;

import com.lorravex.customerclient.common.CallDialog;

public final class EmptyDismissListener implements CallDialog.CallDialogListener {
    public static final EmptyDismissListener INSTANCE = new EmptyDismissListener();

    private EmptyDismissListener(){
    }

    @Override
    public void onClick(int id, Dialog dialog) {
    }
}
