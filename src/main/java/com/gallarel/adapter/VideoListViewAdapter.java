/*
 * Builds list rows for videos from the view_list_video_item layout, looking up the row's views
 * once into a ViewHolder and setting the title from getVideoName on each bind. The adapter keeps
 * the caller's list, so clearData empties that list and notifies the view. refresh swaps in
 * another list and notifies.
 */
package com.gallarel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.CVideoInfo;

import java.util.ArrayList;

/**
 * ListView适配器
 *
 */
public class VideoListViewAdapter extends BaseAdapter{
	final int TITLE_LENGHT = 18;
    final int CONTENT_LENGTH = 40;
    
	private LayoutInflater inflater;
	private ArrayList<CVideoInfo> arrayList;
	/**
	 * Keeps the caller's list reference, not a copy, so changes made through the adapter reach the
	 * caller's list.
	 */
	public VideoListViewAdapter(Activity activity, ArrayList<CVideoInfo> arrayList) 
	{
		inflater = activity.getLayoutInflater();
		this.arrayList = arrayList;
	}
	/**
	 * Adds without notifying, so the caller must call notifyDataSetChanged before the row appears.
	 */
	public void addNewsItem(CVideoInfo newsitem) 
	{
		arrayList.add(newsitem);
	}
	public void clearData() {
		arrayList.clear();
		notifyDataSetChanged();
	}
	/**
	 * 
	 * @param arrayList
	 *            数据源，视频列表
	 */
	public void refresh(ArrayList<CVideoInfo> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}
	/**
	 * 返回数据源中的条数
	 */
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	
	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		
        // A new row inflates the layout and caches all ten view references in its tag, and
        // recycled rows reuse them.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_list_video_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_sub);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.speaker = (TextView) convertView.findViewById(R.id.speaker);
            viewHolder.legth = (TextView) convertView.findViewById(R.id.length);
            viewHolder.source = (TextView) convertView.findViewById(R.id.source);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.playTimes = (TextView) convertView.findViewById(R.id.play_time);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.playBt = (ImageButton) convertView.findViewById(R.id.play_bt);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the title is bound from the video, so a recycled row keeps whatever its other views
        // already held.
        CVideoInfo video = arrayList.get(position);
        
        String titleStr = video.getVideoName();
        viewHolder.title.setText(titleStr);

		return convertView;
    }
	
	/**
	 * Per-row view references stored as the row view's tag.
	 */
	class ViewHolder{
        TextView content;
        TextView title;
        TextView time;
        TextView speaker;
        TextView legth;
        TextView playTimes;
        TextView source;
        TextView type;
        ImageView image;
        ImageButton playBt;
    }
}
