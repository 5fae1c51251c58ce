// Stand-in for the Umeng push SDK (a cloud service that is not here): the registration callback.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
