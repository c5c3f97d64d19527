/*
 * Binds a list of picture URL strings to grid cells, one image per cell. For a non-empty entry,
 * getView shows the local copy at APIContants.DIRPath + "question/" plus the URL's last path
 * segment if it exists. Otherwise, when the network is up, it shows the image from the URL and
 * downloads it to that path. The static downloading set, shared by every instance, stops one file
 * from being fetched twice at once. Empty entries hide their cell, and tapping an image opens
 * DialogActivity with its URL.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarel.bj.DialogActivity;
import com.gallarel.bj12396.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nortefen.bean.APIContants;
import com.nortefen.util.FileUtils;
import com.nortefen.util.NetUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 详细问题页面图片的显示
 */
public class QuesPicGridViewAdapter extends BaseAdapter {

	Context context;
	boolean down = true;
	int bp_width = 160;
	int bp_height = 100;
	/**
	 * Holds the target paths of downloads in progress. HashSet.add returns false for a path
	 * already present, which is what blocks a second concurrent download.
	 */
	static HashSet<String> downloading = new HashSet<String>();

	private LayoutInflater mInflater;
	private ArrayList<String> mData;

	public QuesPicGridViewAdapter(Context context, ArrayList<String> DataSource) {
		this.context = context;
		mData = DataSource;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list changes without notifyDataSetChanged, so the grid shows the new picture only after
	 * the caller notifies it.
	 */
	public void addNewsItem(String picStr) {
		mData.add(picStr);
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
			view = mInflater.inflate(R.layout.pic_grid_item, null);
			holder.imgview = (ImageView) view.findViewById(R.id.itemimage);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final String picStr = mData.get(position);
		if (!picStr.equals("")) {
			// A recycled view that was hidden for an empty entry is shown again.
			holder.imgview.setVisibility(View.VISIBLE);
			holder.imgview.setTag(picStr);
			// Keeps the text after the last '/', so "a/b/p1.jpg" gives "p1.jpg". With no '/',
			// lastIndexOf is -1 and the whole string is kept, and two URLs ending in the same name
			// share one local file.
			String picName = picStr.substring(picStr.lastIndexOf('/') + 1);
			final String fileName = APIContants.DIRPath + "question/" + picName;
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			if (FileUtils.isSDExist(context) && FileUtils.isFileExist(fileName)) {
				// 本地已有图片时直接显示
				bitmapUtils.display(holder.imgview, fileName);
			} else if (NetUtil.isNetActive(context))
			{
				// 有网络时从网络加载
				bitmapUtils.display(holder.imgview, picStr);

				// add is evaluated last, so a path is marked as downloading only when a download
				// really starts.
				if (FileUtils.isSDExist(context)
						&& !FileUtils.isFileExist(fileName) && downloading.add(fileName)) {
					// 把图片下载到SD卡作为本地缓存
					final HttpUtils http = new HttpUtils();
					
					// One download per file at a time; the grid is not refreshed when it ends, the
					// saved file is picked up on the next bind.
					http.download(picStr,
				fileName,
						new RequestCallBack<File>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Clearing the mark on success or failure lets a later bind try
								// again.
								downloading.remove(fileName);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								downloading.remove(fileName);
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}
						});
					
				}
			}
		} else {
			// The placeholder replaces a bitmap left from a recycled row before the cell is
			// hidden.
			holder.imgview.setImageResource(R.drawable.expert_photo_bg);
			holder.imgview.setVisibility(View.GONE);
		}
		// Set on every bind so a recycled cell opens its current row's URL.
		holder.imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent imgIntent = new Intent(context, DialogActivity.class);
				imgIntent.putExtra("ImageUrl", picStr);
				context.startActivity(imgIntent);
			}
		});
		return view;
	}

	public void enLargeImage(String url) {
	}

	public Bitmap getBitmapFromCache(String url) {
		Map<String, SoftReference<Bitmap>> url_cache = new HashMap<String, SoftReference<Bitmap>>();
		Bitmap bitmap = null;
		if (url_cache.containsKey(url)) {
			SoftReference<Bitmap> softReference = url_cache.get(url);
			bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Keeps the ImageView lookup in the cell's tag so findViewById runs once per inflated cell.
	 */
	public final class ViewHolder {
		public ImageView imgview;
	}
}
