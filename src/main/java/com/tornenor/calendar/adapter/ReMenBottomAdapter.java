/*
 * Renders rows from string maps, each with an image from "icon", the "name" text, a user count
 * line built from "users_number" and a button label from "btn_name". A tap on the row opens "link"
 * in ByWebViewActivity titled with "name". setLists swaps the list and redraws, and rows are
 * recycled through a Holder kept in the view's tag.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tornenor.calendar.R;
import com.tornenor.calendar.webview.ByWebViewActivity;

import java.util.HashMap;
import java.util.List;

public class ReMenBottomAdapter extends BaseAdapter{
	
	protected static final String TAG = "NewsAdapter";
	private List<HashMap<String,String>> lists;
	private Context mContext;
	private RequestManager mLoader;

	public ReMenBottomAdapter (Context context){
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
			// With no list set the adapter reports zero rows.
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
			convertView=View.inflate(mContext, R.layout.item_remen_bottom, null);
			holder=new Holder();
			holder.sv_album= (ImageView)convertView.findViewById(R.id.sv_album);
			holder.tv_album_name =(TextView) convertView.findViewById(R.id.tv_album_name);
			holder.tv_usernumber =(TextView) convertView.findViewById(R.id.tv_usernumber);
			holder.btn =(TextView) convertView.findViewById(R.id.btn);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}

		holder.tv_album_name.setText(hashMap.get("name"));
		// The count is inserted as given, so a "users_number" of "12" reads "已经有12万人使用"; the 万
		// unit comes from the text, not from any scaling here.
		holder.tv_usernumber.setText("已经有"+hashMap.get("users_number")+"万人使用");
		holder.btn.setText(hashMap.get("btn_name"));
		mLoader.load(hashMap.get("icon")).into(holder.sv_album);
		// Set on every bind so a recycled row opens the link of its current map.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ByWebViewActivity.loadUrl(mContext,hashMap.get("link"),hashMap.get("name"),0);
			}
		});
		return convertView;
	}
	
	/**
	 * btn is a TextView, looked up by the id btn and used here only for its label.
	 */
	class Holder{
		ImageView sv_album;
		TextView tv_album_name;
		TextView tv_usernumber;
		TextView btn;
	}

}
