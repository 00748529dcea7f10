/*
 * Fragment version of the paged list with pull-to-refresh and load-more. loadView binds views to
 * the inflated layout, creates tList and the Requester, lets initAdapter build the adapter and
 * then requests the first page. onRefresh and onLoadMoreRequested adjust pageIndex before calling
 * requestData, and onSucceed and onFailed undo or finish that state for responses tagged
 * REFRESH_CODE. canPager lets a subclass turn off load-more entirely.
 */
package com.dorrerex.ucheng.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.net.HttpListener;
import com.dorrerex.ucheng.net.Requester;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 滑动下拉刷新、上拉加载更多
 */

public abstract class RefreshFragment<T, E extends BaseQuickAdapter> extends BaseFragment implements HttpListener<String>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.refreshLayout) protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;
    protected Requester mRequester;
    protected E adapter;
    protected List<T> tList;
    protected final int REFRESH_CODE = 201;
    protected int pageIndex = 1;//页面标识
    protected boolean isRefresh = false;//刷新标识
    // pageIndex before a refresh, kept in case the refresh fails
    private int lastPageIndex;

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Other request codes skip the spinner and list handling and only reach requestSuccess.
        if (what == REFRESH_CODE) {
            refreshLayout.setRefreshing(false);
            // The list is emptied only once fresh data is in, so a slow refresh still shows the
            // previous rows.
            if (isRefresh) {
                tList.clear();
                isRefresh = false;
            }
        }
        requestSuccess(what, response);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == REFRESH_CODE) {
            // The failed page is asked for again next time; a failed refresh keeps the old list.
            pageIndex = isRefresh ? lastPageIndex : pageIndex - 1;
            isRefresh = false;
        }
        // Stopped for every failed request, not only paging ones.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Kept for onFailed: a refresh from page 4 that fails restores 4 rather than 1.
        lastPageIndex = pageIndex;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page number is set before the fetch; a failure tagged REFRESH_CODE decrements
        // it again.
        pageIndex++;
        requestData();
    }

    protected void loadMoreEnd(List<T> l) {
        // Null ends paging in the adapter; a non-null page, even an empty one, is appended to
        // tList.
        if (l == null) {
            adapter.loadMoreEnd();
        } else {
            tList.addAll(l);
            adapter.setNewData(tList);
        }
    }

    /****
     *  implements
     */

    protected abstract void initAdapter();

    protected abstract void requestData();

    protected abstract void requestSuccess(int what, Response<String> response);

    /**
     * 是否启用上拉加载更多
     */
    public boolean canPager() {
        // Override to return false and loadView skips registering the load-more listener, leaving
        // only pull-to-refresh.
        return true;
    }


    @Override
    public void loadView(View view) {
        // Binding against the given view, since a fragment's views live in its inflated layout
        // rather than in the activity.
        ButterKnife.bind(this, view);
        mRequester = new Requester();
        tList = new ArrayList<>();
        //设置颜色
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mCotext);
        recyclerView.setLayoutManager(manager);
        // adapter must be set by initAdapter before the calls below use it.
        initAdapter();
        if (canPager()) {
            adapter.setOnLoadMoreListener(this);
        }
        recyclerView.setAdapter(adapter);
        requestData();
    }

    /**
     * Left empty; the first request is already made at the end of loadView.
     */
    @Override
    public void loadData() {

    }
}
