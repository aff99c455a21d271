/*
 * Contract for a data source that hands its list of Renyou records to a callback listener.
 */
package com.tornenor.calendar.model;

import com.tornenor.calendar.bean.Renyou;

import java.util.List;

public interface MvpModel {

    void loadDatas(DataOnLoadingListener listener);
    public interface DataOnLoadingListener{
        void onComplete(List<Renyou> data);
    }
}
