/*
 * Applies account-state messages to MeFragment's views on the thread that created the handler,
 * which is the one running onCreateView. Callbacks fill the fragment's fields first and then post
 * the code, so the handler shows whatever those fields hold when the message runs.
 */
package com.lorravex.customerclient.fragment;

import android.os.Handler;
import android.os.Message;

import com.lorravex.customerclient.request.ApiClient;

class MeHandler extends Handler {

    private final MeFragment fragment;

    MeHandler(MeFragment parent){
        fragment=parent;
    }


    @Override
    public void handleMessage(Message message) {
        // what:230-账户信息,235-登录成功,234-未登录
        switch (message.what) {
            case 230: //账户信息
                fragment.pointsText.setText(fragment.pointCount + "");
                fragment.couponCountText.setText(fragment.couponCount + "");
                fragment.balanceText.setText(fragment.balance+"");
                fragment.pointsText.refreshDrawableState();
                fragment.couponCountText.refreshDrawableState();
                fragment.pointsText.refreshDrawableState();
                break;
            case 235: // 登录成功
                // 235 and 234 both reset points and coupons to "0" and leave balanceText as it
                // was.
                fragment.pointsText.setText("0");
                fragment.couponCountText.setText("0");
                fragment.loginText
                        .setText(ApiClient.getPhone());
                break;
            case 234: // 未登录
                fragment.loginText
                        .setText("立即登录");
                fragment.pointsText.setText("0");
                fragment.couponCountText.setText("0");
                break;
            default:
                break;
        }
    }
}
