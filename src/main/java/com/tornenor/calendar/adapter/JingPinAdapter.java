/*
 * Shows an image-only list from string maps: each row loads the image at the map's "icon" value,
 * and a tap opens the "link" value in ByWebViewActivity with "name" as its title, though "name" is
 * never shown in the row. Rows are recycled through a Holder kept in the view's tag, and setLists
 * replaces the list and redraws.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tornenor.calendar.R;
import com.tornenor.calendar.webview.ByWebViewActivity;

import java.util.HashMap;
import java.util.List;

public class JingPinAdapter extends BaseAdapter{
	
	protected static final String TAG = "NewsAdapter";
	private List<HashMap<String,String>> lists;
	private Context mContext;
	/**
	 * Tied to the application context, so loads are not bound to one screen's lifecycle.
	 */
	private RequestManager mLoader;

	public JingPinAdapter (Context context){
		mContext=context;
		mLoader= Glide.with(context.getApplicationContext());
	}

	public void setLists(List<HashMap<String,String>> lists){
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
	public List<HashMap<String, String>> getList(){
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
		final HashMap<String, String> hashMap = lists.get(position);
		if (convertView==null){
			convertView=View.inflate(mContext, R.layout.item_jingpin, null);
			holder=new Holder();
			holder.sv_album= (ImageView)convertView.findViewById(R.id.sv_album);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}

		// Glide loads into the recycled ImageView, replacing whatever image the row showed for its
		// previous item.
		mLoader.load(hashMap.get("icon")).into(holder.sv_album);
		// Rebound each time so the tap follows the map the row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ByWebViewActivity.loadUrl(mContext,hashMap.get("link"),hashMap.get("name"),0);
			}
		});
		return convertView;
	}
	
	class Holder{
		ImageView sv_album;
	}

}
