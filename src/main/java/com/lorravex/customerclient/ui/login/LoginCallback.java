/*
 * Handles the login result. Failure and error show a toast. Success saves the entered phone number
 * and starts the membership-expiry and cart fetches. It then either opens the main screen or
 * returns a result to the screen that started login.
 */
package com.lorravex.customerclient.ui.login;

import android.content.Intent;
import android.widget.Toast;

import com.lorravex.customerclient.MainActivity;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

class LoginCallback implements Callback<Object> {
    final LoginActivity activity;
    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "登录不成功，请检查手机号或验证码是否正确", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response) {
        //保存手机号码
        String telephone = activity.phoneInput.getText().toString();
        ApiClient.setPhone(telephone);
        activity.fetchMemberExpired();
        //获取购物车
        activity.fetchCartItems();
        // When startLocation is "false", the main screen is started and this activity stays open.
        // Otherwise result code 4206 is set and the activity finishes, so the caller receives that
        // code in onActivityResult.
        if (activity.startLocation.equals("false")) {
            //登录成功跳转首页
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else {
            //登录成功跳转原界面
            activity.setResult(4206);
            activity.finish();
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
