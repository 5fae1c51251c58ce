/*
 * Applies the outcome of one teacher page request to TeacherFragment: its teachers list, page
 * counter, noMoreData and loading flags, loadingView and refreshLayout. Each callback first
 * finishes the refresh animation for page 1, or the load-more animation for later pages. onFailure
 * and onError end the list and show a retry, and onError passes the server message. onSuccess
 * merges the reply and advances page, which TeacherLoadMoreListener then uses for the next
 * request.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.ui.nurse.adapter.TeacherListAdapter;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;

/**
 * Handles the reply to one teacher page request. requestedPage is the requested page, and 1 replaces
 * the list. noMoreData is the end-of-list flag that TeacherLoadMoreListener reads.
 */
class TeacherListCallback implements Callback<Object> {
    final TeacherFragment fragment;
    final int requestedPage;
    /**
     * Read only when a first-page reply comes back empty.
     */
    final boolean clearOnEmpty;

    TeacherListCallback(TeacherFragment fragment, int requestedPage, boolean clearOnEmpty) {
        this.fragment = fragment;
        this.requestedPage = requestedPage;
        this.clearOnEmpty = clearOnEmpty;
    }

    @Override
    public void onFailure() {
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
            // Unchecked cast: the reply must be an ArrayList of ControlTeacherInfo, or a
            // ClassCastException is thrown here.
            ArrayList<ControlTeacherInfo> teachers = (ArrayList<ControlTeacherInfo>) obj;
            if (requestedPage == 1) {
                if (fragment.teachers != null && fragment.teachers.size() > 0) {
                    fragment.teachers.clear();
                }
                // A refresh puts the counter back to 1, and the increment below then makes it 2
                // for the next load-more.
                fragment.page = requestedPage;
            }
            if (teachers.size() > 0) {
                fragment.teachers.addAll(teachers);
                RecyclerView.Adapter adapter;
                if (fragment.recyclerView != null) {
                    // Uses the adapter already attached to recyclerView when there is one;
                    // otherwise creates a TeacherListAdapter over the same teachers list and
                    // stores it in fragment.adapter.
                    adapter = fragment.recyclerView.getAdapter();
                } else {
                    fragment.adapter = new TeacherListAdapter(fragment.getActivity(), fragment.teachers);
                    adapter = fragment.adapter;
                }
                adapter.notifyDataSetChanged();
                fragment.page ++;
                // With pageSize 20, a reply of 5 teachers ends the list and a reply of 20 does
                // not.
                if (teachers.size() < fragment.pageSize) {
                    fragment.noMoreData = true;
                }
                // loading becomes true only after a non-empty page, and TeacherLoadMoreListener
                // requests more only while it is true.
                fragment.loading = true;
            } else {
                if (requestedPage == 1) {
                    if (clearOnEmpty) {
                        if (fragment.teachers != null && fragment.teachers.size() > 0) {
                            fragment.teachers.clear();
                        }
                    }
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    // A later page that comes back empty only shows the end-of-data toast, and
                    // only while the fragment is visible to the user.
                    if (fragment.getUserVisibleHint()) {
                        Toast.makeText(fragment.getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // An empty first page always reaches the empty state here, because page 1 cleared the
            // list above.
            if (fragment.teachers.size() > 0) {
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
