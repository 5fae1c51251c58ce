/*
 * Lets a request report a result, a failure, or an error message.
 */
package com.lorravex.customerclient.request;

public interface Callback<X> {

    void onSuccess(X obj);

    void onFailure();

    void onError(String msg);
}
