/*
 * Click handler for the profile editor; each click simply closes the EditUserAcitvity.
 */
package com.lorravex.customerclient.ui.mine;

import android.view.View;

class EditBackListener  implements View.OnClickListener{
    final EditUserAcitvity activity;

    EditBackListener(EditUserAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
