/*
 * Builds a table of two-hour time slots for one day. The constructor samples the given day at
 * thirteen times, and each row turns its time into an nlf Lunar to show the slot's 干支, its 吉 or 凶
 * luck with a matching badge, its 宜 and 忌, and two more values from ShiChenUtils. The row at
 * currentIndex is painted red on a highlight background, and currentTimeIndex moves it and
 * redraws. setList can replace the sampled times, but rows still pass their position to
 * getShiChenChongSha.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.tornenor.calendar.R;
import com.tornenor.calendar.adutils.ShiChenUtils;

import java.util.ArrayList;
import java.util.Date;

public class ShiChenYiJiAdapter extends BaseAdapter {

    private ArrayList<Date> arrayList;
    private Context context;
    private int currentIndex;
    /**
     * Base day; getDate copies it and overrides only hour and minute, so its seconds and
     * milliseconds carry into every sample.
     */
    private Date date;

    public ShiChenYiJiAdapter(Context context, int currentIndex,Date date) {
        this.context = context;
        this.currentIndex = currentIndex;
        this.date = date;
        arrayList = new ArrayList<>();
        // Even hours from 0 to 22 plus 23 make thirteen samples; with getDate's minute of 30 they
        // run 00:30, 02:30 … 22:30, 23:30, so the last row sits in a different slot from 22:30.
        arrayList.add(getDate(0));
        arrayList.add(getDate(2));
        arrayList.add(getDate(4));
        arrayList.add(getDate(6));
        arrayList.add(getDate(8));
        arrayList.add(getDate(10));
        arrayList.add(getDate(12));
        arrayList.add(getDate(14));
        arrayList.add(getDate(16));
        arrayList.add(getDate(18));
        arrayList.add(getDate(20));
        arrayList.add(getDate(22));
        arrayList.add(getDate(23));
        notifyDataSetChanged();
    }

    private Date getDate(int hour){
        // Copies the base time so the field itself is never changed by setHours and setMinutes.
        Date  date_new =new Date(date.getTime());
        date_new.setHours(hour);
        date_new.setMinutes(30);
        return date_new;
    }

    public void setList(ArrayList<Date> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void currentTimeIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the highlight colors set below never leak
        // between rows.
        View view = View.inflate(context, R.layout.item_shichenyiji, null);
        TextView tv_shichen_ganzhi =  view.findViewById(R.id.tv_shichen_ganzhi);
        TextView tv_shichen_jixiong =  view.findViewById(R.id.tv_shichen_jixiong);
        TextView tv_shichen_ji = (TextView) view.findViewById(R.id.tv_shichen_ji);
        TextView tv_shichen_yi = (TextView) view.findViewById(R.id.tv_shichen_yi);
        TextView tv_shichen_jishen = (TextView) view.findViewById(R.id.tv_shichen_jishen);
        TextView tv_shichen_chongsha = (TextView) view.findViewById(R.id.tv_shichen_chongsha);
        LinearLayout ll_adapter_shichen =  view.findViewById(R.id.ll_adapter_shichen);

        Lunar lunar = Lunar.fromDate(arrayList.get(position));

        tv_shichen_ganzhi.setText(lunar.getTimeInGanZhi()+"时");

        String jixiong = lunar.getTimeTianShenLuck();
        tv_shichen_jixiong.setText(jixiong);
        // Any luck text other than exactly "凶" gets the 吉 badge.
        if (jixiong.equals("凶")){
            tv_shichen_jixiong.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_shichen_xiong));
        }else {
            tv_shichen_jixiong.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_shichen_ji));

        }
        tv_shichen_ji.setText(ShiChenUtils.listToString(lunar.getTimeJi()));
        tv_shichen_yi.setText(ShiChenUtils.listToString(lunar.getTimeYi()));
        tv_shichen_jishen.setText(ShiChenUtils.getShiChenJiShenFangWei(lunar));
        // The position, not the time, is passed here, so this value stays tied to the row index
        // even after setList.
        tv_shichen_chongsha.setText(ShiChenUtils.getShiChenChongSha(lunar,position));

        // Only the 干支 and chongsha text and the row background change with the highlight; the
        // other fields keep their layout colors.
        if (position == currentIndex) {
            tv_shichen_ganzhi.setTextColor(context.getResources().getColor(R.color.red));
            tv_shichen_chongsha.setTextColor(context.getResources().getColor(R.color.red));
            ll_adapter_shichen.setBackgroundColor(context.getResources().getColor(R.color.shichen_curr));
        } else {
            tv_shichen_ganzhi.setTextColor(context.getResources().getColor(R.color.black));
            tv_shichen_chongsha.setTextColor(context.getResources().getColor(R.color.black));
            ll_adapter_shichen.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }

}
