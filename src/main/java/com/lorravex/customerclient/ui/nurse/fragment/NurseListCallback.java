/*
 * Applies the outcome of one nurse page request to NurseFragment's shared state: the nurses list,
 * the page counter, the noMoreData and loading flags, loadingView and refreshLayout. Each of the
 * three callbacks first ends the refresh animation when page 1 was requested, and the load-more
 * animation otherwise. onFailure and onError mark the list as ended and offer a retry. onSuccess
 * merges the reply into the list, advances page, and shows the empty or retry state when nothing
 * is left to display.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.ui.nurse.adapter.NurseListAdapter;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;

/**
 * Handles the reply to one nurse page request. requestedPage is the requested page number, and 1 means
 * a refresh that replaces the whole list.
 */
class NurseListCallback implements Callback<Object> {
    final NurseFragment fragment;
    final int requestedPage;
    /**
     * Boxed, so it must not be null when a first-page reply comes back empty, because it is
     * unboxed there.
     */
    final Boolean clearOnEmpty;

    NurseListCallback(NurseFragment fragment, int requestedPage, Boolean clearOnEmpty) {
        this.fragment = fragment;
        this.requestedPage = requestedPage;
        this.clearOnEmpty = clearOnEmpty;
    }

    @Override
    public void onFailure() {
        // Setting noMoreData here marks the list as ended after a failed request too, not only
        // after a short page.
        fragment.noMoreData = true;
        if (fragment.loadingView != null) {
            fragment.loadingView.showRetry().show();
        }
        if (fragment.refreshLayout != null) {
            // page 1 means the list is being refreshed
            if (requestedPage == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        if (fragment.loadingView != null) {
            fragment.loadingView.hide();
        }
        if (fragment.refreshLayout != null) {
            if (requestedPage == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
        if (obj != null) {
            // Unchecked cast: the reply must be an ArrayList of NurseInfo, or a ClassCastException
            // leaves this method.
            ArrayList<NurseInfo> nurses = (ArrayList<NurseInfo>) obj;
            if (requestedPage == 1) {
                if (fragment.nurses != null && fragment.nurses.size() > 0) {
                    fragment.nurses.clear();
                }
                // A refresh resets the counter to 1 before the increment below, so a non-empty
                // first page leaves page at 2.
                fragment.page = requestedPage;
            }
            if (nurses.size() > 0) {
                fragment.nurses.addAll(nurses);
                RecyclerView.Adapter adapter;
                if (fragment.recyclerView != null) {
                    // Prefers the adapter already attached to the list; otherwise builds one over
                    // the same nurses list and keeps it in fragment.adapter.
                    adapter = fragment.recyclerView.getAdapter();
                } else {
                    fragment.adapter = new NurseListAdapter(fragment.getActivity(), fragment.nurses);
                    adapter = fragment.adapter;
                }
                adapter.notifyDataSetChanged();
                fragment.page ++;
                // A page shorter than pageSize is the last one: with pageSize 10, a page of 7 sets
                // noMoreData and a page of 10 does not.
                if (nurses.size() < fragment.pageSize) {
                    fragment.noMoreData = true;
                }
                fragment.loading = true;
            } else {
                if (requestedPage == 1) {
                    if (clearOnEmpty) {
                        if (fragment.nurses != null && fragment.nurses.size() > 0) {
                            fragment.nurses.clear();
                        }
                    }
                    // An empty first page notifies fragment.adapter directly, so that adapter must
                    // already exist.
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    if (fragment.getUserVisibleHint()) {
                        Toast.makeText(fragment.getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Page 1 already cleared the list above, so an empty first page always falls through
            // to the empty state.
            if (fragment.nurses.size() > 0) {
                return;
            }
            fragment.loadingView.showEmpty().show();
        } else {
            LoadingView.StateBuilder status = fragment.loadingView.showRetry();
            status.setMessage("刷新重试");
            status.show();
        }
    }

    @Override
    public void onError(String errMsg) {
        fragment.noMoreData = true;
        if (fragment.loadingView != null) {
            LoadingView.StateBuilder status = fragment.loadingView.showRetry();
            status.setMessage(errMsg);
            status.show();
        }
        if (fragment.refreshLayout != null) {
            if (requestedPage == 1) {
                fragment.refreshLayout.finishRefresh(true);
            } else {
                fragment.refreshLayout.finishLoadMore();
            }
        }
    }

}
