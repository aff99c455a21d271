/*
 * Lists the hourly-period entries for the date passed in the intent through ShiChenYiJiAdapter,
 * with a back button that finishes the screen; it stays in MyApplication.activitys for its
 * lifetime.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornenor.calendar.R;
import com.tornenor.calendar.adapter.ShiChenYiJiAdapter;
import com.tornenor.calendar.adutils.ShiChenUtils;
import com.tornenor.calendar.app.MyApplication;

import java.util.Date;

/**
 * 一天十三个时辰的宜忌；只有今天标出当前时辰
 */
public class ShiChenYiJiActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title_name;
    private ListView lv_shichen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_shichen_yiji);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        lv_shichen = (ListView) findViewById(R.id.lv_shichen);
        tv_title_name.setText("时辰宜忌");
        tv_back.setOnClickListener(this);

        // Both values come from the caller's intent; a missing isToday extra counts as false.
        Date date = (Date) getIntent().getSerializableExtra("date");
        boolean isToday = getIntent().getBooleanExtra("isToday", false);
        // The current period's position from ShiChenUtils is passed only when isToday is set;
        // otherwise the adapter gets -1.
        lv_shichen.setAdapter(new ShiChenYiJiAdapter(this, isToday ? ShiChenUtils.getShiChenPosition() : -1, date));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_back is registered with this listener, so only that case is handled.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
