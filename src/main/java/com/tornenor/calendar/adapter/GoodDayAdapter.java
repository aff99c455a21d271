/*
 * Lists days, each from a map holding a Calendar under "date", a count under "days" and an
 * optional Boolean under "open". Each row shows the solar and lunar date, the count as "N天后" and
 * the day's 宜 and 忌 lists from the nlf Lunar library. Tapping the date header toggles a detail
 * panel listing the day's 吉时. The open state is written back into the map and the list redrawn, so
 * a recycled row restores the right panel. Tapping the open panel starts Main2Activity with the
 * Calendar.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.LunarCalendar;
import com.nlf.calendar.Lunar;
import com.tornenor.calendar.R;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.adutils.ShiChenUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GoodDayAdapter extends BaseAdapter{

	protected static final String TAG = "GoodDayAdapter";
	private List<HashMap<String,Object>> lists;
	private Context mContext;
	private RequestManager mLoader;

	public GoodDayAdapter (Context context){
		mContext=context;
		mLoader= Glide.with(context.getApplicationContext());
	}

	public void setLists(List<HashMap<String,Object>> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (lists!=null) {
			return lists.size();
		}else {
			return 0;
		}
	}
	
	/**获得List集合
	 */
	public List<HashMap<String, Object>> getList(){
		return lists;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final HashMap<String, Object> hashMap = lists.get(position);
		// Each map must hold a Calendar under "date"; the cast throws for any other type.
		final Calendar calendar = (Calendar) hashMap.get("date");
		if (convertView==null){
			convertView=View.inflate(mContext, R.layout.item_good_day, null);
			holder=new Holder();
			holder.rl_date=(RelativeLayout)convertView.findViewById(R.id.rl_date);
			holder.ll_detail=(LinearLayout)convertView.findViewById(R.id.ll_detail);
			holder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_lunar=(TextView)convertView.findViewById(R.id.tv_lunar);
			holder.tv_days=(TextView)convertView.findViewById(R.id.tv_days);
			holder.tv_yi=(TextView)convertView.findViewById(R.id.tv_yi);
			holder.tv_ji=(TextView)convertView.findViewById(R.id.tv_ji);
			holder.tv_jishi=(TextView)convertView.findViewById(R.id.tv_jishi);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		// Plain int concatenation, so months and days are not zero padded.
		String date_zh = calendar.getYear()+"/" + calendar.getMonth()+
				"/" + calendar.getDay();
		String date_nongli = LunarCalendar.getLunarText_date(calendar.getYear()
				,calendar.getMonth(),calendar.getDay());
		holder.tv_date.setText(date_zh);
		holder.tv_lunar.setText("农历 "+date_nongli);
		// A "days" value of 3 reads as "3天后".
		holder.tv_days.setText(hashMap.get("days")+"天后");

		// The Calendar's instant becomes a java.util.Date, the form Lunar.fromDate and
		// getShiChenToday_ji take.
		Date date =new Date();
		date.setTime(calendar.getTimeInMillis());

		Lunar lunar = Lunar.fromDate(date);

		final String yi = ShiChenUtils.listToString(lunar.getDayYi());
		String ji= ShiChenUtils.listToString(lunar.getDayJi());
		// An empty 宜 or 忌 list shows "无" instead of a blank line.
		if (!TextUtils.isEmpty(yi)) {
			holder.tv_yi.setText(yi);
		}else {
			holder.tv_yi.setText("无");
		}
		if (!TextUtils.isEmpty(ji)) {
			holder.tv_ji.setText(ji);
		}else {
			holder.tv_ji.setText("无");
		}

		// A recycled row shows this day's panel, whose state is kept in the day's map as "open".
		if (Boolean.TRUE.equals(hashMap.get("open"))) {
			holder.tv_jishi.setText("吉时："+ShiChenUtils.listToString(ShiChenUtils.getShiChenToday_ji(date)));
			holder.ll_detail.setVisibility(View.VISIBLE);
		} else {
			holder.ll_detail.setVisibility(View.GONE);
		}

		// Listeners are set on every bind and replace the previous ones, so a recycled row's taps
		// act on the day it now shows.
		holder.rl_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The 吉时 text is computed only for an open panel. Collapsing just hides it.
				if (!holder.ll_detail.isShown()){
					holder.tv_jishi.setText("吉时："+ShiChenUtils.listToString(ShiChenUtils.getShiChenToday_ji(date)));
					holder.ll_detail.setVisibility(View.VISIBLE);
				}else {
					holder.ll_detail.setVisibility(View.GONE);
				}
				// The map keeps the result so the following notifyDataSetChanged, which rebinds
				// every visible row, shows the panel in its new state.
				hashMap.put("open", holder.ll_detail.getVisibility() == View.VISIBLE);
				notifyDataSetChanged();
			}
		});

		holder.ll_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,Main2Activity.class);
				// The Calendar goes into the intent as the "calendar" extra for the started screen
				// to read.
				intent.putExtra("calendar",calendar);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	
	/**
	 * Views of one inflated row, held in its tag so rebinds skip the id lookups.
	 */
	class Holder{
		RelativeLayout rl_date;
		LinearLayout ll_detail;
		TextView tv_date;
		TextView tv_lunar;
		TextView tv_days;
		TextView tv_yi;
		TextView tv_ji;
		TextView tv_jishi;
	}

}
