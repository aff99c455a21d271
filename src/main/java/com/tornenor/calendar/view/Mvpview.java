/*
 * View callbacks for a loading state and for showing a list of Renyou.
 */
package com.tornenor.calendar.view;

import com.tornenor.calendar.bean.Renyou;

import java.util.List;

public interface Mvpview {
    //显示加载中
    void showLoading();

    //显示数据
    void showDatas(List<Renyou> datas);
}
