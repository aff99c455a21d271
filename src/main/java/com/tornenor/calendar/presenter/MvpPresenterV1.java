/*
 * fetch puts the view into its loading state and asks the model for Renyou records. When the
 * model's listener fires, it passes the list to the view's showDatas. A view must be attached
 * before fetch is called.
 */
package com.tornenor.calendar.presenter;

import com.tornenor.calendar.bean.Renyou;
import com.tornenor.calendar.model.MvpModel;
import com.tornenor.calendar.model.MvpModelImplV1;
import com.tornenor.calendar.view.Mvpview;

import java.util.List;

/**
 * 这里P具有M和V的引用
 */
public class MvpPresenterV1 extends BasePresenter<Mvpview> {
    MvpModel mvpModel = new MvpModelImplV1();

    public void fetch() {
        getView().showLoading();
        if (mvpModel != null) {
            mvpModel.loadDatas(new MvpModel.DataOnLoadingListener() {
                @Override
                public void onComplete(List<Renyou> datas) {
                    getView().showDatas(datas);//更新UI
                }
            });
        }
    }

}
