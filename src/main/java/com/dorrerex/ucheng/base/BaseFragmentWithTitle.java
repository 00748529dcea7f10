/*
 * Also keeps the attached context in mContext; after onAttach it and the parent's mCotext hold the
 * same object.
 */
package com.dorrerex.ucheng.base;

import android.content.Context;

/**
 * 带标题头的Fragment基类
 */

public abstract class BaseFragmentWithTitle extends BaseFragment {
    /**
     * 当前Context，onAttach时赋值
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
