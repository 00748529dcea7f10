/*
 * Base activity that takes its layout from a resource id the subclass supplies and runs a hook
 * before that layout is set. It also closes itself when the toolbar home button is pressed while
 * one fragment entry is left on the back stack.
 */
package com.dorrerex.ucheng.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * MBaseActivity
 */

public abstract class BaseActivity extends SupportActivity {
    /**
     * 当前Context
     */
    public Context mContext;

    protected abstract int provideContentViewId();

    public void beforeSetContentView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so subclasses can request window features, which Android
        // only accepts before content is added.
        beforeSetContentView();
        mContext = BaseActivity.this;

        setContentView(provideContentViewId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 只剩一个Fragment时，返回键直接关闭页面
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return true;
        }
        // Any other item, or a deeper back stack, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
