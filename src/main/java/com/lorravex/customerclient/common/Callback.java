package com.lorravex.customerclient.common;

/**
 * Refresh listener: implementers handle both onRefresh and onLoadMore.
 */
public interface Callback {
    void onRefresh();
    void onLoadMore();
}
