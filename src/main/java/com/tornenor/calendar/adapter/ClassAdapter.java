/*
 * Shows a list of strings, one per row, painting the row at currentIndex red and every other row
 * black; currentTimeIndex moves that mark and redraws.
 */
package com.tornenor.calendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornenor.calendar.R;

import java.util.ArrayList;

public class ClassAdapter extends BaseAdapter {

	private ArrayList<String> arrayList;
	private Context context;
	/**
	 * Position of the highlighted row; a value matching no position leaves every row black.
	 */
	private int currentIndex;

	public ClassAdapter(Context context, ArrayList<String> arrayList, int currentIndex) {
		this.arrayList = arrayList;
		this.context = context;
		this.currentIndex = currentIndex;
		notifyDataSetChanged();
	}

	public void setList(ArrayList<String> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	public void currentTimeIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Needs a non-null list, as given to the constructor or to setList.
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
		// A fresh row is inflated on every call, so each row's color is set from scratch rather
		// than carried over from a recycled view.
		View view = View.inflate(context, R.layout.item_class, null);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
		tv_class.setText(arrayList.get(position));
		if (position == currentIndex) {
			tv_class.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			tv_class.setTextColor(context.getResources().getColor(R.color.black));
		}

		return view;
	}

}
