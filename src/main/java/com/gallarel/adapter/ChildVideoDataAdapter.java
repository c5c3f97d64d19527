/*
 * Adapts a list of ChildVideoInfo to list rows, each showing only the item's Title. The adapter
 * holds the caller's list by reference. Changes to that list appear once the caller calls
 * notifyDataSetChanged.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.ChildVideoInfo;

import java.util.ArrayList;

/**
 * Rows of child video titles.
 */
public class ChildVideoDataAdapter extends BaseAdapter {
	/**
	 * Used only to inflate row layouts.
	 */
	Context context;
	private ArrayList<ChildVideoInfo> arrayList;

	public ChildVideoDataAdapter(Context context, ArrayList<ChildVideoInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has no recycled view to offer. A reused view still
		// gets its title reset below, so it never keeps an older row's text.
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.view_child_video_item, null);
		}
		((TextView) convertView.findViewById(R.id.title_sub)).setText(this.arrayList.get(position).Title);
		return convertView;
	}
}
