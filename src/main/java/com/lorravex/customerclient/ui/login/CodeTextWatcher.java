/*
 * After every edit of the code field, turns the login button's selected look on only when the
 * trimmed code is exactly four characters long. Any other length, including empty, restores the
 * grey background.
 */
package com.lorravex.customerclient.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorravex.customerclient.R;

class CodeTextWatcher implements TextWatcher {
    final LoginActivity activity;
    CodeTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field itself rather than the Editable argument, and trims it first, so
        // surrounding spaces do not count: " 1234 " passes and "123" does not.
        String verifyCode = activity.codeInput.getText().toString().trim();
        if (verifyCode.length() == 4) {
            //切换背景按钮为可用状态
            activity.loginButton.setSelected(true);
            activity.loginButton.setBackgroundResource(R.drawable.rectangle_ff5a3b_corner2);
        } else {
            //切换背景按钮为不可用状态
            activity.loginButton.setSelected(false);
            activity.loginButton.setBackgroundResource(R.drawable.rectangle_acacac_corner2);
        }
    }
}
