/*
 * Builds rows from string maps: each shows the "name" text beside the image at the "icon" value,
 * and a tap opens the "link" value in ByWebViewActivity titled with "name". Only the inflated
 * layout, item_remen, sets it apart from AlbumAdapter's rows. Rows reuse a Holder kept in the
 * view's tag.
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

public class ReMenAdapter extends BaseAdapter{
	
	protected static final String TAG = "NewsAdapter";
	private List<HashMap<String,String>> lists;
	private Context mContext;
	private RequestManager mLoader;

	public ReMenAdapter (Context context){
		mContext=context;
		mLoader= Glide.with(context.getApplicationContext());
	}

	public void setLists(List<HashMap<String,String>> lists){
		this.lists=lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view stays empty until setLists.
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
		// Read before the convertView check, so a row's data is fixed for this bind and captured
		// by the click listener below.
		final HashMap<String, String> hashMap = lists.get(position);
		if (convertView==null){
			convertView= View.inflate(mContext, R.layout.item_remen, null);
			holder=new Holder();
			holder.sv_album= (ImageView)convertView.findViewById(R.id.sv_album);
			holder.tv_album_name =(TextView) convertView.findViewById(R.id.tv_album_name);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}

		holder.tv_album_name.setText(hashMap.get("name"));
		mLoader.load(hashMap.get("icon")).into(holder.sv_album);
		// Replacing the listener on each bind keeps a recycled row pointing at its current link.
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
		TextView tv_album_name;
	}

}
