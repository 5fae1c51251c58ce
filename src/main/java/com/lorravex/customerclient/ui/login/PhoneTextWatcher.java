/*
 * After every edit of the phone field, sets the verification-code button's selected state and
 * background. Exactly 11 trimmed characters give the red active look; any other length gives the
 * grey one.
 */
package com.lorravex.customerclient.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorravex.customerclient.R;

class PhoneTextWatcher implements TextWatcher {
    final LoginActivity activity;
    PhoneTextWatcher(LoginActivity activity) {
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
        // Only the length is checked, not whether the characters are digits. The button's enabled
        // flag is not touched here; only its selected state and background change.
        String telephone = activity.phoneInput.getText().toString().trim();
        if (telephone.length() == 11) {
            //切换背景按钮为可用状态
            activity.textCodeButton.setSelected(true);
            activity.textCodeButton.setBackgroundResource(R.drawable.rectangle_ff5a3b_corner2);
        } else {
            //切换背景按钮为不可用状态
            activity.textCodeButton.setSelected(false);
            activity.textCodeButton.setBackgroundResource(R.drawable.rectangle_acacac_corner2);
        }
    }
}
