/*
 * Binds QuestionInfo records to rows that show the question text, a labelled ask time, a labelled
 * author and the reply state. Rows are recycled through the ViewHolder tag and fully rebound on
 * each getView call. A null or empty time or author gives empty text instead of a bare label. The
 * list is held by reference; refresh replaces it and redraws.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.nortefen.bean.QuestionInfo;

import java.util.ArrayList;

public class QuesListViewAdapter extends BaseAdapter{
	final int TITLE_LENGHT = 18;
	final int CONTENT_LENGTH = 40;
	Context context;
	private ArrayList<QuestionInfo>  arrayList;
	public QuesListViewAdapter(Context context, ArrayList<QuestionInfo> arrayList ) {
		this.context = context;
		this.arrayList = arrayList;
	}
	
	 /**
	  * Does not notify observers; callers must call notifyDataSetChanged after adding.
	  */
	 public void addNewsItem (QuestionInfo newsitem) 
	{
		 this.arrayList.add(newsitem);
	}
	 public void clearData()
	 {
		 this.arrayList.clear();
		 this.notifyDataSetChanged();
	 }
	 public void refresh(ArrayList<QuestionInfo> arrayList)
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null)
		{
			 convertView = View.inflate(this.context, R.layout.view_ques_list_item_layout, null);
			 viewHolder = new ViewHolder();
			 viewHolder.title = (TextView) convertView.findViewById(R.id.title_sub);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			 viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			 viewHolder.author = (TextView) convertView.findViewById(R.id.author);
	
			 viewHolder.isReply= (TextView) convertView.findViewById(R.id.isreply);
			 convertView.setTag(viewHolder);
		}
		else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionInfo quesInfo =  this.arrayList.get(position);
		
		//设置标题
		String titleStr = quesInfo.AskContent;
		
		viewHolder.title.setText(titleStr);
		
		//设置时间
		String timeString = quesInfo.AskTime;
		// A null or empty AskTime yields empty text so the label never appears alone; any other
		// value is shown after the time label.
		if( timeString == null ||timeString.length() == 0)
		{
			timeString ="";
		}else {
			timeString = " 时间：" +  timeString;
		}
		viewHolder.time.setText(timeString);
		//设置作者
		String authorString = quesInfo.Name;
		// Follows the same rule as the time: a missing Name clears the field, so a recycled row
		// does not keep the previous author.
		if( authorString == null ||authorString.length() == 0)
		{
			authorString ="";
		}else {
			authorString = " 发布人：" +  authorString;
		}
		viewHolder.author.setText(authorString);
		//是否回复
		viewHolder.isReply.setText(quesInfo.State);
		
		return convertView ;
	}
	
 class ViewHolder
{
	TextView title;
	TextView content;
	TextView time ;
	TextView author;
	TextView isReply;
}
}
