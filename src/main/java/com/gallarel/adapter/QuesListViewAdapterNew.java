/*
 * Binds QuestionInfo records to question rows that show the text, a labelled time, hit count and
 * author, the reply state, expert and net reply counts, a reply button and a nested picture grid.
 * The reply button opens NewQuesDetailViewActivity with the question's fields as extras. Tapping a
 * grid picture opens DialogActivity with that picture's URL. Pictures come from picStrs when it is
 * set, otherwise from splitting the comma-separated Pics string. A new QuesPicGridViewAdapter is
 * built for them on every bind. Rows are recycled through the ViewHolder tag, so each view,
 * visibility and listener is reset on every call.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallarel.bj.DialogActivity;
import com.gallarel.bj.NewQuesDetailViewActivity;
import com.gallarel.bj12396.R;
import com.nortefen.bean.MGridView;
import com.nortefen.bean.QuestionInfo;

import java.util.ArrayList;

public class QuesListViewAdapterNew extends BaseAdapter{
	final int TITLE_LENGHT = 18;
	final int CONTENT_LENGTH = 40;
	Context context;
	private ArrayList<QuestionInfo>  arrayList;
	public QuesListViewAdapterNew(Context context, ArrayList<QuestionInfo> arrayList ) {
		this.context = context;
		this.arrayList = arrayList;
	}
	
	 /**
	  * Does not notify observers; call notifyDataSetChanged after adding.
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
			 convertView = View.inflate(this.context, R.layout.view_ques_list_item_layout_new, null);
			 viewHolder = new ViewHolder();
			 viewHolder.title = (TextView) convertView.findViewById(R.id.title_sub);
			 viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			 viewHolder.click = (TextView) convertView.findViewById(R.id.click);
			 viewHolder.author = (TextView) convertView.findViewById(R.id.author);
			 viewHolder.isReply= (TextView) convertView.findViewById(R.id.isreply);
			 viewHolder.picGrid = (MGridView) convertView.findViewById(R.id.pics);
			 viewHolder.expertNo = (TextView) convertView.findViewById(R.id.expert_reply_no);
			 viewHolder.netTitle = (TextView) convertView.findViewById(R.id.net_rep_title);
			 viewHolder.netNo = (TextView) convertView.findViewById(R.id.net_reply_no);
			 viewHolder.reply_bt = (ImageButton) convertView.findViewById(R.id.bt_reply);
			 convertView.setTag(viewHolder);
		}
		else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		final QuestionInfo quesInfo =  this.arrayList.get(position);
		// The listener is replaced on each bind and captures this row's question; _id is sent as a
		// String through concatenation.
		viewHolder.reply_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewQuesDetailViewActivity.class);
				intent.putExtra("Id", quesInfo._id + "");
				intent.putExtra("Name", quesInfo.Name);
				intent.putExtra("AskTime", quesInfo.AskTime);
				intent.putExtra("AskContent", quesInfo.AskContent);
				intent.putExtra("Replier", quesInfo.Replier);
				intent.putExtra("Answer", quesInfo.Answer);
				intent.putExtra("RepTime", quesInfo.RepTime);
				intent.putExtra("Pics", quesInfo.Pics);
				context.startActivity(intent);
			}
		});
		
		//设置标题
		String titleStr = quesInfo.AskContent;
		
		viewHolder.title.setText(titleStr);
		
		//设置时间
		String timeString = quesInfo.AskTime;
		if( timeString == null ||timeString.length() == 0)
		{
			timeString ="";
		}else {
			timeString = " 时间：" +  timeString;
		}
		viewHolder.time.setText(timeString);
		//设置点击量
		String clickString = quesInfo.HitNum;
		// Like the time and the author, a null or empty HitNum clears the field, and any other
		// value gets the hit-count label.
		if( clickString == null ||clickString.length() == 0)
		{
			clickString ="";
		}else {
			clickString = " 点击量：" +  clickString;
		}
		viewHolder.click.setText(clickString);
		//设置作者
		String authorString = quesInfo.Name;
		if( authorString == null ||authorString.length() == 0)
		{
			authorString ="";
		}else {
			authorString = " 发布人：" +  authorString;
		}
		viewHolder.author.setText(authorString);
		//是否回复
		viewHolder.isReply.setText(quesInfo.State);
		// netReplyNo must not be null. "0" hides both the net reply title and the count; any other
		// value shows them, so "3" appears as "(3)". Both branches set visibility because rows are
		// recycled.
		if(quesInfo.netReplyNo.equals("0"))
		{
			viewHolder.netNo.setVisibility(View.GONE);
			viewHolder.netTitle.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.netNo.setVisibility(View.VISIBLE);
			viewHolder.netTitle.setVisibility(View.VISIBLE);
			viewHolder.netNo.setText("("+quesInfo.netReplyNo+")");
		}
		// The expert reply count is always shown in parentheses, whatever its value.
		viewHolder.expertNo.setText("("+quesInfo.expertReplyNo+")");
		

		
		
		
		String imageStr = quesInfo.Pics;
		final ArrayList<String > allPics;
		// When picStrs is set, it is used as it is, so the grid and the click handler share that
		// list. Otherwise "a.jpg,b.jpg" splits into two entries, null or empty Pics gives an empty
		// grid, and split drops trailing empty pieces, so "a,b," also gives two.
		if(quesInfo.picStrs!=null)
		{
			 allPics = quesInfo.picStrs;
		}
		else
		{
			allPics = new ArrayList<String>();
			if(imageStr!=null&&imageStr.length()>0)
			{
				String[] imgs = imageStr.split(",");
				for(int i= 0; i < imgs.length;++i)
				{
					allPics.add(imgs[i]);
				}
				
			}
		}
		 // The new adapter replaces the one left by the row's previous item, so the grid never
		 // shows another question's pictures.
		 QuesPicGridViewAdapter picAdapter = new QuesPicGridViewAdapter(context, allPics);
		 viewHolder.picGrid.setAdapter(picAdapter);
	     picAdapter.notifyDataSetChanged();
	      

	     // The index reported by the grid matches allPics because the grid's adapter was built
	     // from that same list.
	     viewHolder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					String picStr= allPics.get(index);
					Intent intent = new Intent(context, DialogActivity.class);
					intent.putExtra("ImageUrl",picStr);
				    context.startActivity(intent);   
					
				}
			});
		
		
		return convertView ;
	}
	
 class ViewHolder
{
	TextView title;

	TextView click;

	TextView time ;
	TextView author;
	TextView isReply;
	TextView netTitle;
	TextView netNo;
	TextView expertNo;
	MGridView picGrid ;
	ImageButton reply_bt;
}
}
