/*
 * Shows the eight characters computed by the lunar library for the moment the screen opens, from a
 * Lunar built from the current date. It registers itself in MyApplication.activitys on create and
 * removes itself on destroy, and the back text finishes it.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.tornenor.calendar.R;
import com.tornenor.calendar.app.MyApplication;

import java.util.Date;

public class BaZiActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_bazi);
        initView();
        initLisener();

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv = (TextView) findViewById(R.id.tv);
        //设置传入公历日期
        Lunar lunar = Lunar.fromDate(new Date());
        //生成八个字
        EightChar eightChar = EightChar.fromLunar(lunar);
        //显示八个字
        tv.setText(eightChar.toString());
    }




    private void initLisener() {
        tv_back.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
