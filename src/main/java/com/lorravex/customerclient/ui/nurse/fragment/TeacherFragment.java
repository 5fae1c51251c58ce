/*
 * Shows the pageable teacher list from ApiClient.loadBrokers with no filters, using the same
 * visibility-replay scheme as NurseFragment: onVisibilityChanged either loads page 1 at once or
 * waits for onCreateView to replay it. The refresh, load-more and retry listeners receive this
 * fragment and call back into requestTeachers, while TeacherListCallback gets the requested page
 * and refresh flag.
 */
package com.lorravex.customerclient.ui.nurse.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravex.customerclient.BaseFragment;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.ui.nurse.adapter.TeacherListAdapter;
import com.lorravex.customerclient.view.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class TeacherFragment extends BaseFragment implements NurseTabFragment.VisibilityListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    TeacherListAdapter adapter;
    LoadingView loadingView;

    int page = 1;
    int pageSize = 10;
    boolean loading;

    private boolean viewCreated;
    private boolean pendingVisible;
    boolean noMoreData = false;

    ArrayList<ControlTeacherInfo> teachers = new ArrayList<>();

    private void bindViews(View rootView) {
        // These ids belong to fragment_teacher, so they differ from NurseFragment's.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.rl_refresh_nurse);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_content_nurse);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.showLoading().hide();
    }

    /**
     * Clears loading before each request. page is reset only for a page-1 request; other pages are
     * sent using the current page, with pageSize 10, both as strings. Every filter argument is
     * empty, and a thrown exception is printed and not rethrown.
     */
    final void requestTeachers(boolean isRefresh, int newPage) {
        loading = false;
        if (newPage == 1) {
            page = newPage;
        }
        try {
            ApiClient.loadBrokers("", "", String.valueOf(page), String.valueOf(pageSize), "", "", "", "", new TeacherListCallback(this, newPage, isRefresh));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TeacherFragment newInstance() {
        return new TeacherFragment();
    }

    /**
     * Runs after bindViews; change animations are off so updated rows do not cross-fade.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TeacherListAdapter(getActivity(), this.teachers);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 设置加载更多和刷新监听器
        refreshLayout.setOnLoadMoreListener(new TeacherLoadMoreListener(TeacherFragment.this));
        refreshLayout.setOnRefreshListener(new TeacherRefreshListener(TeacherFragment.this));
        loadingView.setActionOnClickListener(new TeacherRetryClickListener(TeacherFragment.this));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Recorded even before the view exists, so onCreateView can replay it. It also clears
        // noMoreData.
        pendingVisible = true;
        this.noMoreData = false;
        if (viewCreated && isVisible) {
            requestTeachers(true, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher, container, false);
        bindViews(rootView);
        initList();

        // viewCreated goes true before the replay so the replayed call really requests;
        // pendingVisible is cleared afterwards because onVisibilityChanged sets it again.
        viewCreated = true;
        if (pendingVisible) {
            onVisibilityChanged(true);
            pendingVisible = false;
        }
        return rootView;
    }
}
