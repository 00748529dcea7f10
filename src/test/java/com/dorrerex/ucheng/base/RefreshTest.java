/*
 * Drives three list screens, built on RefreshActivity, RefreshFragment and
 * RefreshFragmentWithTitle, through opening, load-more, refresh and failure. Each screen's
 * requestData calls answer, which records the page index in the static asked list and replies at
 * once through the screen's own HttpListener methods, failing while failing is set.
 */
package com.dorrerex.ucheng.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.net.HttpListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The three paged-list bases, each under a small screen of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /** The pages the screen asked for, in order. */
    static final List<Integer> asked = new ArrayList<>();
    /**
     * While true, answer reports every request as failed, with a Response built from nulls.
     */
    static boolean failing;

    @Test
    public void basesPageRefreshAndEnd() throws Exception {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        check(activity, activity.getWindow().getDecorView());
        check(new ListFragment());
        check(new TitledListFragment());
    }

    private static void check(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches at once, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        check(fragment, fragment.getView());
    }

    private static void check(Object screen, View view) {
        RecyclerView list = view.findViewById(R.id.recyclerView);
        SwipeRefreshLayout spinner = view.findViewById(R.id.refreshLayout);
        // The screen itself must be the refresh listener, or this cast throws.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) screen;
        // Lets posted load-more work run; by then pages 1, 2 and 3 have been asked for.
        Pages.idle();
        // Page 1 once on open; showing its last row asks for page 2, appended; page 3 is null.
        assertEquals(Arrays.asList(1, 2, 3), asked);
        assertEquals(Arrays.asList("a", "b", "c"), rows(list));
        // Rebinding shows the last row again; had paging not ended, that would ask for page 4.
        list.getAdapter().notifyDataSetChanged();
        Pages.idle();
        assertEquals("paging ended", 3, asked.size());

        // A failed refresh stops the spinner and keeps the list; a refresh then replaces it with
        // page 1, and paging starts over.
        failing = true;
        // Set by hand so that the assertion below shows the base turned the spinner off.
        spinner.setRefreshing(true);
        refresh.onRefresh();
        assertFalse(spinner.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        failing = false;
        spinner.setRefreshing(true);
        refresh.onRefresh();
        assertFalse(spinner.isRefreshing());
        // Trace: 1, 2, 3 from opening, then one page 1 for the failed refresh and one for the
        // successful one.
        assertEquals(Arrays.asList(1, 2, 3, 1, 1), asked);
        assertEquals("page 1 replaces the list", 2, list.getAdapter().getItemCount());
        // Page 2 fails, then a refresh fails: the list stays, and the next load-more asks for
        // page 2 again and appends it.
        failing = true;
        // Still failing: the pending load-more asks page 2 and fails, then the refresh asks page 1
        // and fails. Once failing clears, the next load-more asks 2 and 3, adding 2, 1, 2, 3 after
        // the first five entries.
        Pages.idle();
        refresh.onRefresh();
        failing = false;
        list.getAdapter().notifyDataSetChanged();
        Pages.idle();
        assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2, 1, 2, 3), asked);
        assertEquals(Arrays.asList("a", "b", "c"), rows(list));
        // asked is static and shared by the three checks, so it is emptied before the next one.
        asked.clear();
    }

    /**
     * Reads the laid-out child views, not the adapter's data, so it sees only rows that are on
     * screen.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** The screen's request: page 1 holds a, b; page 2 holds c; page 3 is null, the end. */
    static void answer(HttpListener<String> screen, int what, int page) {
        // Runs inside requestData, so the reply lands before requestData returns. Page 1 gives
        // "a,b", page 2 gives "c", and any other page gives a null result.
        asked.add(page);
        if (failing) {
            screen.onFailed(what, new Response<String>(null, null));
        } else {
            screen.onSucceed(what, new Response<>(page == 1 ? "a,b" : page == 2 ? "c" : null, null));
        }
    }

    static List<String> parse(Response<String> response) {
        // "a,b" becomes a mutable [a, b]; a null result becomes null, which the screens treat as
        // the end.
        return response.result == null ? null : new ArrayList<>(Arrays.asList(response.result.split(",")));
    }

    static class Rows extends BaseQuickAdapter<String, BaseViewHolder> {

        Rows() {
            // simple_list_item_1's root is a TextView, which convert and rows both cast to.
            super(android.R.layout.simple_list_item_1, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ((TextView) helper.itemView).setText(item);
        }
    }

    public static class ListActivity extends RefreshActivity<String, Rows> {

        @Override
        protected int provideContentViewId() {
            return R.layout.layout_refresh;
        }

        @Override
        protected void initAdapter() {
            adapter = new Rows();
        }

        @Override
        protected void requestData() {
            answer(this, REFRESH_CODE, pageIndex);
        }

        @Override
        protected void requestSuccess(int what, Response<String> response) {
            // loadMoreEnd gets null for page 3, and check expects paging to end there.
            loadMoreEnd(parse(response));
        }
    }

    public static class ListFragment extends RefreshFragment<String, Rows> {

        @Override
        public int provideContentViewId() {
            return R.layout.layout_refresh;
        }

        @Override
        protected void initAdapter() {
            adapter = new Rows();
        }

        @Override
        protected void requestData() {
            answer(this, REFRESH_CODE, pageIndex);
        }

        @Override
        protected void requestSuccess(int what, Response<String> response) {
            loadMoreEnd(parse(response));
        }
    }

    /** This base leaves the paging to its screen: the screen ends it on a null page. */
    public static class TitledListFragment extends RefreshFragmentWithTitle<String, Rows> {

        @Override
        public int provideContentViewId() {
            return R.layout.layout_refresh;
        }

        @Override
        protected void initAdapter() {
            adapter = new Rows();
        }

        @Override
        protected void requestData() {
            answer(this, REFRESH_CODE, pageIndex);
        }

        @Override
        protected void requestSuccess(int what, Response<String> response) {
            // Page 1 fills tList with a, b, and page 2 appends c; a null page ends paging. check
            // expects two rows after a successful refresh.
            List<String> rows = parse(response);
            if (rows == null) {
                adapter.loadMoreEnd();
            } else {
                tList.addAll(rows);
                adapter.setNewData(tList);
            }
        }
    }
}
