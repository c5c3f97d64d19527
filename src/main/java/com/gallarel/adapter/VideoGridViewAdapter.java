/*
 * Fills grid cells with a video's name, a shortened description and a thumbnail. A non-empty
 * ImagePath is URL-encoded and handed to BitmapManager, and an empty one gets a placeholder
 * drawable.
 */
package com.gallarel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.CVideoInfo;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.TUtil;

import java.util.ArrayList;

/**
 * 视频网格条目适配器
 *
 */
public class VideoGridViewAdapter extends BaseAdapter {
	ListView m_listview;
	/**
	 * 视频网格适配器
	 * 
	 * @param activity
	 *            所在页面
	 * @param DataSource
	 *            数据源，视频列表
	 */
	public VideoGridViewAdapter(Activity activity, ArrayList<CVideoInfo> DataSource) {
		mInflater = activity.getLayoutInflater();
		mData = DataSource;
		m_activity = activity;
	}

	/**
	 * No notifyDataSetChanged here, so the grid shows the item only after the caller notifies it.
	 */
	public void addNewsItem(CVideoInfo newsitem) {
		mData.add(newsitem);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.grid_item, null);
			holder.title = (TextView) view.findViewById(R.id.itemtext);
			holder.imgview = (ImageView) view.findViewById(R.id.itemimage);
			holder.textIntro = (TextView) view.findViewById(R.id.item_introduction);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String strTitle = mData.get(position).VideoName;
		holder.title.setText(strTitle);
		
		String intro = mData.get(position).VideoDesc;
		// Descriptions over 20 characters keep their first 21 and get "..." appended. So 30
		// characters become 21 plus "...", and exactly 21 stay whole with "..." added.
		if ( intro.length() > 20 ) {
			intro = intro.substring(0,21) + "...";
		}
		holder.textIntro.setText(intro);
		String strImgPath = mData.get(position).ImagePath;
		if (!strImgPath.equals("")) {
			strImgPath = TUtil.Utf8URLencode(strImgPath);
			// The tag holds the same encoded string that is passed to loadBitmap.
			holder.imgview.setTag(strImgPath);
			BitmapManager.INSTANCE.loadBitmap(strImgPath, holder.imgview);
		} else {
			// Resets the image so a recycled cell does not keep the previous video's thumbnail.
			holder.imgview.setImageResource(R.drawable.expert_photo_bg);
		}

		return view;
	}

	public final class ViewHolder {
		public ImageView imgview;
		public TextView title;
		public TextView textIntro;
	}

	private LayoutInflater mInflater;
	private ArrayList<CVideoInfo> mData;
	Activity m_activity;
}
