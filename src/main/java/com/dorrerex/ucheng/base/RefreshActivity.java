/*
 * Base activity for a paged list with pull-to-refresh and load-more. onCreate binds the views,
 * wires the refresh layout and the adapter made by initAdapter, then calls requestData for the
 * first page. A refresh resets pageIndex to 1 and a load-more raises it, and both call
 * requestData, which subclasses implement. Responses whose what equals REFRESH_CODE stop the
 * spinner, and after a refresh they clear tList before requestSuccess runs. Subclasses pass each
 * parsed page to loadMoreEnd, which appends it or ends paging.
 */
package com.dorrerex.ucheng.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
 下拉刷新、上拉加载更多
 */
public abstract class RefreshActivity<T, E extends BaseQuickAdapter> extends ToolbarActivity implements HttpListener<String>, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.refreshLayout) protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView) protected RecyclerView recyclerView;
    protected Requester mRequester;
    protected E adapter;
    protected List<T> tList;
    protected final int REFRESH_CODE = 201;
    protected int pageIndex = 1;//页面标识
    //刷新标识
    protected boolean isRefresh = false;
    // pageIndex before a refresh, kept in case the refresh fails
    private int lastPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mRequester = new Requester();
        tList = new ArrayList<>();
        //设置颜色
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // initAdapter must assign adapter here, because the next line dereferences it.
        initAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        requestData();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only requests tagged REFRESH_CODE touch the spinner and the paging state; other codes go
        // straight to requestSuccess.
        if (what == REFRESH_CODE) {
            refreshLayout.setRefreshing(false);
            // Clearing on success rather than in onRefresh keeps the old rows on screen until new
            // data has arrived.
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
        // The spinner is stopped on every failure, whatever the code.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Saved so onFailed can undo the reset: on page 3, a failed refresh puts pageIndex back to
        // 3 instead of leaving it at 1.
        lastPageIndex = pageIndex;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request, so a failed load-more from page 2 asks for 3, and onFailed
        // steps it back to 2.
        pageIndex++;
        requestData();
    }

    protected void loadMoreEnd(List<T> l) {
        // A null list marks the last page; otherwise the page is appended and the whole
        // accumulated list is given back to the adapter.
        if (l == null) {
            adapter.loadMoreEnd();
        } else {
            tList.addAll(l);
            adapter.setNewData(tList);
        }
    }

    /****
     * 子类实现
     */
    protected abstract void initAdapter();

    protected abstract void requestData();

    protected abstract void requestSuccess(int what, Response<String> response);

}
