/*
 * After the base onCreate, installs the layout's toolbar as the action bar and shows the up arrow.
 */
package com.dorrerex.ucheng.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.dorrerex.ucheng.R;

/**
 * 布局中的toolbar作为ActionBar，显示返回箭头
 */

public abstract class ToolbarActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up right after super.onCreate, so the content view holding a toolbar id must be
        // set by then.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
