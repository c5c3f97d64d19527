/*
 * Shows one detail item fetched over the network. initViews reads id, imageUrl and titleType from
 * the launching Intent, and getDataFromNet picks the endpoint and task id from titleType.
 * ThreadManger later hands the result to onCallbackFromThread, which fills the text views. It
 * labels author and source as contact and phone for the 供应 and 求购 types, and as author and source
 * otherwise. When imageUrl was passed, it also appends an image view built by initImageViews,
 * whose bitmap is scaled to the display width minus 50.
 */
package com.gallarel.bj;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.DetailInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.AsyncImageLoader;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.HtmlRegexpUtil;

import java.util.HashMap;

public class DetailViewActivity extends Activity implements ThreadCallBack {

	TextView title_in_view;

	ImageButton back;
	
	TextView title;

	TextView author;

	TextView source;

	TextView content;

	TextView time;

	LinearLayout imageLayout;
	
	/**
	 * A null imageUrl means onCallbackFromThread adds no image view.
	 */
	String imageUrl;
	
	/**
	 * A null titleType is handled like any value other than 供应 or 求购, both for the endpoint and
	 * for the labels.
	 */
	String titleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail_layout);
		initViews();
	}

	public void initViews() {
		
		title=(TextView)findViewById(R.id.title);
		title.setText("正文");
		
		title_in_view = (TextView) findViewById(R.id.title_in_view);

		back = (ImageButton) findViewById(R.id.back);

		author = (TextView) findViewById(R.id.author);

		source = (TextView) findViewById(R.id.source);

		content = (TextView) findViewById(R.id.content);

		time = (TextView) findViewById(R.id.time);

		imageLayout = (LinearLayout) findViewById(R.id.image_layout);

		Intent intent = this.getIntent();

		// getExtras() returns null for an Intent without extras, so the launcher must supply a
		// Bundle or this line throws.
		String id = intent.getExtras().getString("id");
		imageUrl = intent.getExtras().getString("imageUrl");
		titleType=intent.getExtras().getString("titleType");
		// The request only starts work elsewhere; the views are filled later in
		// onCallbackFromThread.
		getDataFromNet(id);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailViewActivity.this.finish();
			}
		});
	}

	public void getDataFromNet(String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ID", id);
		if(titleType!=null){
			if(titleType.equals("供应")||titleType.equals("求购")){
				// Only the 供应 and 求购 types use task id 12 and the supply-detail URL; every other
				// case, null included, uses task id 9 and Url_GetListDetail.
				ThreadManger.exeTask(this, 12, hashMap,
						APIContants.Url_GetListSupplyDetail, false);
			}else{
				ThreadManger.exeTask(this, 9, hashMap,
						APIContants.Url_GetListDetail, false);
			}
		}else{
			ThreadManger.exeTask(this, 9, hashMap,
					APIContants.Url_GetListDetail, false);
		}
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onCallbackFromThread(ResultData result, int taskId) {
		// An error flag of 0 fills the views. A flag of 2 shows the network-state toast, while a
		// null result or any other flag shows the connection-error toast.
		if (result != null && result.getErrFlag() == 0) {
			// The cast assumes both task ids yield a DetailInfo, since taskId is not checked.
			DetailInfo detailInfo = (DetailInfo) result.getObjT();
			title_in_view.setText(detailInfo.getNewsTitle());
			String author_=detailInfo.getAuthor();
			// The label is only prefixed to a non-empty author, so null or empty values reach
			// setText unchanged. For example, "X" with titleType 供应 becomes " |联系人:X".
			if(author_!=null&&author_.length()>0){
				if(titleType!=null){
					if(titleType.equals("供应")||titleType.equals("求购")){
						author_=" |联系人:"+author_;
					}else{
						author_=" |作者:"+author_;
					}
				}else{
					author_=" |作者:"+author_;
				}
			}
			author.setText(author_);
			time.setText(detailInfo.getCreateTime());
			String source_=detailInfo.getStrSource();
			if(source_!=null&&source_.length()>0){
				if(titleType!=null){
					if(titleType.equals("供应")||titleType.equals("求购")){
						source_=" |电话:"+source_;
					}else{
						source_=" |来源:"+source_;
					}
				}else{
					source_=" |来源:"+source_;
				}
			}
			source.setText(source_);
			// The content passes through HtmlRegexpUtil.replaceTag before display, and then gets 3
			// px of extra line spacing with a 1.2 multiplier.
			content.setText(HtmlRegexpUtil.replaceTag(detailInfo.getContent()));
			content.setLineSpacing(3, 1.2f);
			if (imageUrl != null) {
				ImageView imageView = initImageViews(imageUrl);
				imageLayout.addView(imageView);
			}
		} 
		else if (result != null && result.getErrFlag() == 2) {
			DisplayToast("请检查网络状态!");
		}  
		else {
			DisplayToast("网络连接错误!");
		}
	}
	public ImageView initImageViews(String imageString){
		ImageView imageView=new ImageView(this);
		// BitmapManager starts loading into this view first; the AsyncImageLoader callback below
		// later sets a scaled bitmap on the same view.
		BitmapManager.INSTANCE.loadBitmap(imageString, imageView);
		// 记录主线程中的磁盘和网络访问
		StrictMode.setThreadPolicy( new  StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build());
		WindowManager wm=DetailViewActivity.this.getWindowManager();
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 // final so the callback can capture it; the target width is the default display width
		 // minus 50 pixels.
		 final int width=wm.getDefaultDisplay().getWidth()-50;
		 AsyncImageLoader.loadDrawable(imageString, new AsyncImageLoader.ImageCallback() {       
             @Override
             public void imageLoaded(Bitmap bitmap) {
            	 // A null bitmap leaves the view as it is.
            	 if(bitmap != null){
            		 	int iwidth=bitmap.getWidth();
            		 	int iheight=bitmap.getHeight();
	           			 // Example: a 400x300 bitmap with width 670 gives rate 0.75, zoom 1.675,
	           			 // height 502.5 and heightZoom 1.675. Both scale factors are equal, so the
	           			 // aspect ratio is kept.
	           			 float rate = (float) iheight/iwidth; // 获取高宽比
	                    float zoom = (float) width/iwidth; // 获取宽的缩放比
	                    float height = width*rate;
	                    float heightZoom=height/iheight;
	                    Matrix matrix = new Matrix();
	                    
	                    matrix.postScale(zoom, heightZoom);
	                    // 缩放位图
	                     Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, iwidth, iheight, matrix, false);
						imageView.setImageBitmap(resizeBmp);
             }}
         });
		 // Wrap-content in both directions lets the view size itself to the scaled bitmap.
		 ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
	        imageView.setLayoutParams(lp);
	        return imageView;
	}
}
