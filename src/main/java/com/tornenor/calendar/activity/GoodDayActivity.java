/*
 * Lists upcoming days whose lunar 宜 entries contain a chosen keyword, shown through
 * GoodDayAdapter. The keyword defaults to "嫁娶" and is replaced by the "type" extra when extras
 * exist. onCreate records today in date, then computes a 30-day range. The radio buttons recompute
 * the range for 30, 180 or 365 days from that same date, and the count label is refreshed each
 * time.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarUtil;
import com.nlf.calendar.Lunar;
import com.tornenor.calendar.R;
import com.tornenor.calendar.adapter.GoodDayAdapter;
import com.tornenor.calendar.app.MyApplication;
import com.tornenor.calendar.view.ParentListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GoodDayActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title_name;
    private ParentListView lv_jiri;
    private GoodDayAdapter mGoodDayAdapter;
    private RadioGroup radioGroup;
    private TextView tv_jiri_days;
    private String yi = "嫁娶";
    private Calendar date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_good_day);
        initView();
        initLisener();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // The extra replaces both the default keyword and the title.
            yi = intent.getExtras().getString("type");
            tv_title_name.setText(yi);
        }
        // Captured once; both the first listing and every later radio change count forward from
        // this moment.
        date = Calendar.getInstance();
        List<HashMap<String, Object>> mGoodDaylist = getJiRiDays(30, yi);
        mGoodDayAdapter.setLists(mGoodDaylist);
        tv_jiri_days.setText("适合" + yi + "的日子" + mGoodDaylist.size() + "天");

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("择吉日");
        lv_jiri = (ParentListView) findViewById(R.id.lv_jiri);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tv_jiri_days = (TextView) findViewById(R.id.tv_jiri_days);
        mGoodDayAdapter = new GoodDayAdapter(this);
        lv_jiri.setAdapter(mGoodDayAdapter);

    }


    private void initLisener() {
        tv_back.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unmatched checkedId leaves days at 0, giving an empty list and "0天".
                int days = 0;
                switch (checkedId) {
                    case R.id.radio1:
                        days = 30;
                        break;
                    case R.id.radio2:
                        days = 180;
                        break;
                    case R.id.radio3:
                        days = 365;
                        break;
                }
                List<HashMap<String, Object>> lists = getJiRiDays(days, yi);
                mGoodDayAdapter.setLists(lists);
                tv_jiri_days.setText("适合" + yi + "的日子" + lists.size() + "天");
            }
        });

    }

    private List<HashMap<String, Object>> getJiRiDays(int days, String key) {
        List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
        com.haibin.calendarview.Calendar nextCalendar = new com.haibin.calendarview.Calendar();
        nextCalendar.setYear(date.get(Calendar.YEAR));
        // java.util.Calendar months start at 0, while the calendar view months start at 1; for
        // example, January becomes 0 + 1 = 1.
        nextCalendar.setMonth(date.get(Calendar.MONTH) + 1);
        nextCalendar.setDay(date.get(Calendar.DATE));
        for (int i = 0; i < days; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The calendar advances before the test, so today is skipped; with days 30 the range
            // is tomorrow through 30 days ahead.
            nextCalendar = CalendarUtil.getNextCalendar(nextCalendar);
            Date mDate = new Date();
            mDate.setTime(nextCalendar.getTimeInMillis());
            // Each candidate day is turned back into a Date so the lunar library can list its 宜
            // entries.
            if (Lunar.fromDate(mDate).getDayYi().contains(key)) {
                map.put("date", nextCalendar);
                // "days" is the offset from today, where tomorrow is 1.
                map.put("days", i+1);
                lists.add(map);
            }
        }
        return lists;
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
                GoodDayActivity.this.finish();
                break;
        }
    }
}
