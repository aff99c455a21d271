/*
 * Supplies the records from the DataUtil singleton synchronously, so the listener runs on the
 * caller's thread before loadDatas returns.
 */
package com.tornenor.calendar.model;

import com.tornenor.calendar.bean.Renyou;
import com.tornenor.calendar.data.DataUtil;

import java.util.List;

public class MvpModelImplV1 implements MvpModel {

    @Override
    public void loadDatas(DataOnLoadingListener listener){
        List<Renyou> dataList = DataUtil.getIntance().getData();
        listener.onComplete(dataList);
    }
}
