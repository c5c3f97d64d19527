/*
 * Binds DetailInfo items to rows with an image, a title and a time. The child views are cached in
 * a ViewHolder kept as the row's tag, so each recycled row skips the findViewById lookups. A
 * picture URL is UTF-8 encoded and handed to BitmapManager. Rows without a URL get a fixed
 * drawable. The list is the caller's own, shared by reference.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.DetailInfo;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.TUtil;

import java.util.ArrayList;

/**
 * Rows of a picture, a title and a time.
 */
public class ListViewWithPicAdapter extends BaseAdapter {
	Context context;
	private ArrayList<DetailInfo> arrayList;

	public ListViewWithPicAdapter(Context context, ArrayList<DetailInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	/**
	 * Does not notify; callers must call notifyDataSetChanged.
	 */
	public void addNewsItem(DetailInfo newsitem) {
		// Appends to the same list the caller passed to the constructor, so the caller sees the
		// new item in its list too.
		this.arrayList.add(newsitem);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.view_list_pic_item, null);
			// A holder is built only for a freshly inflated view and stored as its tag, so the
			// else branch can always find one on a view this adapter inflated.
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title_sub);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DetailInfo info = this.arrayList.get(position);
		viewHolder.title.setText(info.getNewsTitle());
		viewHolder.time.setText(info.getCreateTime());
		String picUrl = info.getPicURL();
		// Null and empty URLs both take the fixed-drawable branch.
		if (picUrl != null && !picUrl.equals("")) {
			// The raw URL stored in DetailInfo is encoded here on every bind, not when the item is
			// stored.
			picUrl = TUtil.Utf8URLencode(picUrl);
			// The image view's tag is set before loading starts, so it already names the URL this
			// bind requested.
			viewHolder.image.setTag(picUrl);
			BitmapManager.INSTANCE.loadBitmap(picUrl, viewHolder.image);
		} else {
			// This reset matters for recycled rows: without it a row with no picture would keep
			// the image of whatever row used the view before.
			viewHolder.image.setImageResource(R.drawable.expert_photo_bg);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView time;
	}
}
