/*
 * Subscribes the submit screen to edit actions. On an add action it reloads the default address
 * through ShopSubmitActivity.loadDefaultAddress, so the address block stays current; other action
 * types are ignored.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import com.lorravex.customerclient.util.event.EditAction;
import com.lorravex.customerclient.util.EventBus2.EventSubscriber;

class SubmitEventListener extends EventSubscriber<EditAction> {
    final ShopSubmitActivity activity;

    SubmitEventListener(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(EditAction action) {
        switch (action.type) {
            case add:
                activity.loadDefaultAddress();
                break;
            default:
                break;
        }
    }
}
