/*
 * Timer task that asks the input method service to show the soft keyboard for the select-address
 * screen's search field. When it is scheduled on a Timer, it runs on the timer's own thread.
 */
package com.lorravex.customerclient.view.map;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the keyboard for the search field.
 */
class FocusInputTask extends TimerTask {
    final SelectAddressActivity activity;

    FocusInputTask(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchInput, 0);
    }
}
