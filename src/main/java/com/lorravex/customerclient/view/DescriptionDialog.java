/*
 * Holds an AlertDialog builder set up with a title, a message and an OK button whose null listener
 * only closes the dialog. Each showDialog call creates and shows a new dialog from it.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.lorravex.customerclient.R;

/**
 * 标题加说明的提示框
 */
public class DescriptionDialog {
    private final AlertDialog.Builder builder;

    public DescriptionDialog(Context context, String title, String description) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(description).setPositiveButton(R.string.ok, null);
    }

    public void showDialog() {
        builder.show();
    }
}
