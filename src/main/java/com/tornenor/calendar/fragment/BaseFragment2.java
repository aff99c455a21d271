/*
 * Fragment base that inflates the subclass's layout, then calls initView and initData in that
 * order, and lets the host activity offer it the back key first.
 */
package com.tornenor.calendar.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面碎片的基类：加载布局后依次调用 initView 和 initData
 */
public abstract class BaseFragment2 extends Fragment {

    protected View mRootView;
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before the init hooks so subclasses can use it there.
        mContext = getActivity();
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 返回键先交给碎片处理
     *
     * @return true 已处理
     */
    public abstract boolean onBackPressed();
}
