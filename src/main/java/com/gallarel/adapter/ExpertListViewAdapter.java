/*
 * Binds a list of ExpertInfo records to expert rows, each showing the name, question count,
 * shortened achievement text, specialty, a photo with an online badge, and four action buttons.
 * getView reuses inflated rows through the ViewHolder tag. On each bind it resets the texts, the
 * badge and every listener, so a recycled row never keeps the previous expert's handlers. With the
 * network up, the photo loads from its URL and is also downloaded once into a local file; offline,
 * the photo loads from that file path. The service and call buttons first post a click record on a
 * background thread through submitModuleClickToServer, then dial through callSomeOne.
 */
package com.gallarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.bj.ExpertInfoDetailActivity;
import com.gallarel.bj.ExpertOrderActivity;
import com.gallarel.bj12396.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.net.NetManger;
import com.nortefen.util.FileUtils;
import com.nortefen.util.NetUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ExpertListViewAdapter extends BaseAdapter{
	final int TITLE_LENGHT = 18;
	final int CONTENT_LENGTH = 40;
	private Context context;
	private ArrayList<ExpertInfo>  arrayList;
	/**
	 * The given list is kept by reference, so changes made through addNewsItem and clearData also
	 * show up in the caller's list.
	 */
	public ExpertListViewAdapter(Context context, ArrayList<ExpertInfo> arrayList ) {
		this.context = context;
		this.arrayList = arrayList;
	}
	
	 /**
	  * Does not notify observers, so callers must call notifyDataSetChanged after adding items for
	  * the list to redraw.
	  */
	 public void addNewsItem (ExpertInfo newsitem) 
	{
		 this.arrayList.add(newsitem);
	}
	 
	 public void clearData()
	 {
		 this.arrayList.clear();
		 this.notifyDataSetChanged();
	 }
	 
	 /**
	  * Swaps in a new list reference and redraws; later addNewsItem and clearData calls act on
	  * this new list.
	  */
	 public void refresh(ArrayList<ExpertInfo> arrayList)
	 {
		 this.arrayList = arrayList;
		 this.notifyDataSetChanged();
	 }
	
	
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is passed in; the holder caches the child
		// lookups and the badge, which is created once per row view and attached to the photo.
		if(convertView == null)
		{
			 convertView = View.inflate(this.context, R.layout.view_expert_item_layout, null);
			 viewHolder = new ViewHolder();
			 viewHolder.name = (TextView) convertView.findViewById(R.id.title_sub);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			 viewHolder.filed = (TextView) convertView.findViewById(R.id.filed);
			 viewHolder.ques_count = (TextView) convertView.findViewById(R.id.query_count);
			 viewHolder.detail = (ImageButton) convertView.findViewById(R.id.detail);
			 viewHolder.service = (ImageButton) convertView.findViewById(R.id.service);
			 viewHolder.call = (ImageButton) convertView.findViewById(R.id.call);
			 viewHolder.order = (ImageButton) convertView.findViewById(R.id.order);
			 viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			 
			 viewHolder.badge = new BadgeView(context, viewHolder.photo);
			 viewHolder.badge.setText("在线");
			 viewHolder.badge.setBackgroundColor(Color.RED);
			 viewHolder.badge.setBadgePosition(4);
			 convertView.setTag(viewHolder);
		}
		else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
	
		
		final ExpertInfo expertInfo = arrayList.get(position);
		viewHolder.name.setText(expertInfo.Name);
		// Concatenating with an empty string turns the count into a String before it reaches
		// setText.
		viewHolder.ques_count.setText(expertInfo.ques_count+"");
		
		String contentStr = expertInfo.Achievement;
		// Achievement must not be null here. Text longer than CONTENT_LENGTH is cut: a
		// 50-character achievement goes through substring(0, 41), which keeps 41 characters, and
		// then gets the two-character ellipsis, for 43 in all.
		if(contentStr.length()>CONTENT_LENGTH)
			contentStr = contentStr.substring(0,CONTENT_LENGTH+1) + "……";
		viewHolder.content.setText(contentStr);
		viewHolder.filed.setText(expertInfo.Specialty);
		
		// 有网络时在线显示并缓存到本地，无网络时显示本地缓存的图片
		String picUrl = expertInfo.Pic;
		if(picUrl!=null)
		{
			// The name is what follows the last slash: ".../img/a.jpg" gives "a.jpg", so fileName
			// is DIRPath + "expert/a.jpg".
			String picName = picUrl.substring(picUrl.lastIndexOf('/') + 1);
			final String fileName = APIContants.DIRPath + "expert/" + picName;

			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// Online, the remote image is shown directly. When storage is available and no file
			// exists yet at fileName, the image is also downloaded there; the callbacks do nothing
			// with the outcome.
			if(NetUtil.isNetActive(context))
			{
				bitmapUtils.display(viewHolder.photo, picUrl);
				if(FileUtils.isSDExist(context))
				{
					if(!FileUtils.isFileExist(fileName)){
						
						HttpUtils http = new HttpUtils();
						http.download(picUrl, 
						fileName, 
						new RequestCallBack<File>() {
					
				    @Override
				    public void onStart() {
				    	super.onStart();
				    }

				    @Override
				    public void onLoading(long total, long current, boolean isUploading) {
				    	super.onLoading(total, current, isUploading);
				    }

				    @Override
				    public void onSuccess(ResponseInfo<File> responseInfo) {
				    }


					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
				    }
				});
						
					}
					
				}	
				
			}
			
			else
			{
				// Offline, the image loads from the local path, which exists only if an earlier
				// online bind saved it.
				bitmapUtils.display(viewHolder.photo, fileName);
				
			}
		}
		
		else
		{
			// A null Pic falls back to the placeholder background, and a recycled row drops the
			// photo of the expert it showed before.
			viewHolder.photo.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.expert_photo_bg));
			viewHolder.photo.setImageDrawable(null);
		}
		
		// The badge belongs to the recycled row, so it is shown or hidden on every bind to match
		// this expert's on_duty flag.
		if(expertInfo.on_duty)
		{
			viewHolder.badge.show();
		}
		else 
		{
			viewHolder.badge.hide();	
		}
		// Each listener is replaced on every bind and captures the final expertInfo of this
		// position.
		viewHolder.detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itIntent = new Intent(context, ExpertInfoDetailActivity.class);
				 itIntent.putExtra("id", expertInfo.ExpertID);
				 context.startActivity(itIntent);
			}
		});
		
		viewHolder.order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itIntent = new Intent(context, ExpertOrderActivity.class);
				itIntent.putExtra("subject","\u0524\u053c\u05e8\ufffd\ufffd");
				itIntent.putExtra("expert_id", expertInfo.ExpertID);
				itIntent.putExtra("expert_name", expertInfo.Name);
				itIntent.putExtra("expert_field", expertInfo.Type);
			
				
				context.startActivity(itIntent);
				
			}
		});
		
		// The service button logs type "2" and dials SERVICE_NO; the call button below logs type
		// "3" and dials EXPERT_ON_DUTY.
		viewHolder.service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				submitModuleClickToServer(expertInfo.ExpertID,"2");
				callSomeOne(APIContants.SERVICE_NO);
			}
		});
		
		viewHolder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				submitModuleClickToServer(expertInfo.ExpertID,"3");
				callSomeOne(APIContants.EXPERT_ON_DUTY);
			}
		});
		
		return convertView ;
	}
 class ViewHolder
{
	TextView name;
	TextView content;
	TextView filed;
	TextView ques_count;

	ImageButton detail;
	ImageButton service;
	ImageButton call;
	ImageButton order;
	ImageView photo;
	BadgeView badge;
}





 /**
  * ACTION_CALL places the call directly instead of opening the dialer, which on Android requires
  * the CALL_PHONE permission.
  */
 public void callSomeOne(String phone)
 {
	 Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
	 context.startActivity(intent);  
 }
 
 /**
  * Each click starts a new thread so the POST runs off the UI thread; nothing reads the response,
  * and no result reaches the caller.
  */
 public void submitModuleClickToServer(final String expertId,final String  type)
 {
	 Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() 
		{
			 HashMap<String,String> hashMap = new HashMap<String, String>();
		     hashMap.put("ExpertID", expertId);
		     hashMap.put("Type", type);
		     NetManger.doPost(APIContants.URL_SumitExpertClick, hashMap);
		}
	});
	 
	 thread.start();
 }
}
