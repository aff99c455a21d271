/*
 * Keeps only a weak reference to the attached view, so a presenter does not keep the view alive.
 * attachView must run before getView, and getView returns null once the view is collected.
 */
package com.tornenor.calendar.presenter;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {

    protected WeakReference<T> mViewRef;//View接口类型的弱引用

    public void attachView(T view) {
        mViewRef = new WeakReference<T>(view);
    }

    /**
     * 解除绑定
     */
    public void detachView() {
        if(mViewRef!=null){
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * 获取View
     * @return
     */
    protected T getView(){
        return  mViewRef.get();
    }
}
