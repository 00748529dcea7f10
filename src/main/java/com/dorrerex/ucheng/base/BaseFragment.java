/*
 * Fragment skeleton that keeps the attached context in mCotext and, on view creation, inflates the
 * subclass's layout, lets it set up its views, then load its data, before handing the view back.
 */
package com.dorrerex.ucheng.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    /**
     * 当前Context，onAttach时赋值
     */
    protected Context mCotext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCotext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container only supplies layout params.
        View view = inflater.inflate(provideContentViewId(), container, false);
        loadView(view);
        loadData();
        return view;
    }

    public abstract int provideContentViewId();

    /**
     * 初始化控件
     */
    public abstract void loadView(View view);

    /**
     * 加载数据，在loadView之后
     */
    public abstract void loadData();
}
