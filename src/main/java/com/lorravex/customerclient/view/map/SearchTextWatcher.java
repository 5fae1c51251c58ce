/*
 * Runs a place search on the select-address screen after each edit of its search field. Only
 * afterTextChanged acts: it trims the text and starts no search when only spaces are left, so
 * clearing the field searches for nothing.
 */
package com.lorravex.customerclient.view.map;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Searches places for the typed text as it changes.
 */
class SearchTextWatcher implements TextWatcher {
    final SelectAddressActivity activity;

    SearchTextWatcher(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (!TextUtils.isEmpty(text)) {
            activity.searchPoi(text);
        }
    }
}
