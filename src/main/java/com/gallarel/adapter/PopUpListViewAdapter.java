/*
 * Binds ClassInfo records to popup list rows that show the class name and an optional detail
 * button. showButton is fixed at construction, false with the two-argument constructor, and
 * applies to every row. When the button is shown, it opens ExpertInfoDetailActivity with the row's
 * class id as the "id" extra. Rows are recycled through the ViewHolder tag, and the list is held
 * by reference; refresh swaps in a new list and redraws.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallarel.bj.ExpertInfoDetailActivity;
import com.gallarel.bj12396.R;
import com.nortefen.bean.ClassInfo;

import java.util.ArrayList;

public class PopUpListViewAdapter extends BaseAdapter{
	
	Context context ;
	private ArrayList<ClassInfo>  arrayList;
	
	boolean showButton = false;
	public PopUpListViewAdapter(Context context, ArrayList<ClassInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}
	
	public PopUpListViewAdapter(Context context, ArrayList<ClassInfo> arrayList,boolean showButton) {
		this.context = context;
		this.arrayList = arrayList;
		this.showButton = showButton;
	}
	
	 /**
	  * Does not notify observers; call notifyDataSetChanged after adding.
	  */
	 public void addNewsItem (ClassInfo newsitem) 
	{
		 this.arrayList.add(newsitem);
	}
	 
	 public void clearData()
	 {
		 this.arrayList.clear();
		 this.notifyDataSetChanged();
	 }
	 public void refresh(ArrayList<ClassInfo> arrayList)
	 {
		 this.arrayList = arrayList;
		 this.notifyDataSetChanged();
		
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
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			 convertView = View.inflate(this.context, R.layout.view_popup_list_item, null);
			 viewHolder = new ViewHolder();
			 viewHolder.title = (TextView) convertView.findViewById(R.id.item_name);
			 viewHolder.bt = (ImageButton) convertView.findViewById(R.id.detail_bt);

			 convertView.setTag(viewHolder);
		}
		else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassInfo classInfo =  this.arrayList.get(position);
		
		//设置标题
		String titleStr = classInfo.getClassName();
		viewHolder.title.setText(titleStr);
		final String classIdString = classInfo.getClassId();
		// Visibility is set in both branches because a recycled row may carry the state of another
		// row.
		if(showButton)
		{
			viewHolder.bt.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind and captures this row's class id, so a
			// recycled row never opens the previous item.
			viewHolder.bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ExpertInfoDetailActivity.class);
					intent.putExtra("id", classIdString);
	                context.startActivity(intent); 
					
				}
			});
		}
		else {
			viewHolder.bt.setVisibility(View.GONE);
		}
		
	
		
		return convertView ;
	}
	
 class ViewHolder
{
	TextView title;
	ImageButton bt;

}
}
