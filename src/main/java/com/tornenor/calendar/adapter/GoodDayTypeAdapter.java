/*
 * Shows a list of strings, one per row, and a tap on a row starts GoodDayActivity with that string
 * as the "type" extra. Rows are recycled through a Holder kept in the view's tag, and setLists
 * replaces the list and redraws.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tornenor.calendar.R;
import com.tornenor.calendar.activity.GoodDayActivity;

import java.util.List;

public class GoodDayTypeAdapter extends BaseAdapter{
	
	protected static final String TAG = "GoodDayTypeAdapter";
	private List<String> lists;
	private Context mContext;
	private RequestManager mLoader;

	public GoodDayTypeAdapter (Context context){
		mContext=context;
		mLoader= Glide.with(context.getApplicationContext());
	}

	public void setLists(List<String> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setLists is called the list counts as empty.
		if (lists!=null) {
			return lists.size();
		}else {
			return 0;
		}
	}

	/*
	   获得List集合*/
	public List<String> getList(){
		return lists;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final String str=lists.get(position);
		if (convertView==null){
			convertView=View.inflate(mContext, R.layout.item_good_day_type, null);
			holder=new Holder();
			holder.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		holder.text.setText(str);
		// Set on each bind so a recycled row launches with its current string, not the one it
		// first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodDayActivity.class);
				intent.putExtra("type",str);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the single text view so rebinding skips findViewById.
	 */
	class Holder{
		TextView text;
	}

}
