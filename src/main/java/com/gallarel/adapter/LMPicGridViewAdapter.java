/*
 * Backs a grid of local image file paths. Each cell shows the decoded image and a delete button
 * that removes its path from the list and refreshes the grid. A path equal to the empty string
 * gets the placeholder image and is hidden. Cells reuse the inflated layout through ViewHolder
 * tags.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarel.bj12396.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LMPicGridViewAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	boolean down = true;
	@SuppressWarnings("unused")
	int bp_width = 160;
	@SuppressWarnings("unused")
	int bp_height = 100;
	
	Context context;
	
	
	private LayoutInflater mInflater;
	private ArrayList<String> mData = null;

	/*
	 * 构造函数，用来初始化GridView时调用
	 * 
	 * @param context
	 * 
	 * @param DataSource 图片路径列表
	 */
	public LMPicGridViewAdapter(Context context, ArrayList<String> DataSource ) {

		// The list is stored by reference, so addNewsItem and removeItem change the caller's list;
		// neither of them notifies observers on its own.
		this.context = context;
		
		mData = DataSource;
	
		mInflater = LayoutInflater.from(context);

	
	}
	
	public void addNewsItem (String picStr) 
	{
		 this.mData.add(picStr);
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
		// This adapter uses the position as the item id.
		return position;
	}
	/**
	 * Removes by index and shifts later items down; the delete handler calls notifyDataSetChanged
	 * right after.
	 */
	public void removeItem(int position)
	{
		mData.remove(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {

			holder = new ViewHolder();
			// 根据自定义的布局来加载布局
			convertView = mInflater.inflate(R.layout.lm_pic_grid_item, null);
			// 页面里面有两个控件：图片和删除按钮
			holder.imgview= (ImageView) convertView.findViewById(R.id.itemimage);
			holder.delete= (ImageView) convertView.findViewById(R.id.delete);

			// 为view配置标签
			convertView.setTag(holder);

		} else {

			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		String picStr = mData.get(position);
		// Each non-empty path is decoded from disk with BitmapFactory on every bind, and the path
		// is also stored as the image view's tag.
		if(!picStr.equals(""))
		    {
			holder.imgview.setTag(picStr);
			 Bitmap bm = BitmapFactory.decodeFile(picStr)  ;
			holder.imgview.setImageBitmap(bm);
			holder.imgview.setVisibility(View.VISIBLE);
	      }
		else {
	   	 holder.imgview.setImageResource(R.drawable.expert_photo_bg);
	   	 holder.imgview.setVisibility(View.GONE);
	      }
		
		// The captured position comes from this bind. After a removal, notifyDataSetChanged
		// rebinds the visible cells, so indices stay current: deleting index 1 of three paths
		// moves the third to index 1, and its rebound delete button then removes index 1.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeItem(position);
				notifyDataSetChanged();
				
			}
		});

		return convertView;
	}
	public void enLargeImage(String url)
	{
		return;
	}
	
	public Bitmap getBitmapFromCache(String url) {  
       Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
       Bitmap bitmap = null;  
      // 从缓存中获取图片  
      SoftReference<Bitmap> softRef = cache.get(url);
      if (softRef != null) {  
         bitmap = softRef.get();  
     }  
       
         return bitmap;  
   }  

	public final class ViewHolder {
		
		public ImageView delete;
		public ImageView imgview;

	}
}
