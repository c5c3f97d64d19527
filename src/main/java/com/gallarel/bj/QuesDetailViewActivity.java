/*
 * Shows one question's details fetched from the network by id: the asked content, author, time,
 * answer and any attached images. initViews reads the "id" extra and starts task 22, and
 * onCallbackFromThread fills the views from the returned QuestionInfo or shows an error toast.
 * Each name in the comma-separated images string gets its own ImageView, which is filled later
 * when AsyncImageLoader delivers the bitmap.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.QuestionInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.AsyncImageLoader;

import java.util.HashMap;

public class QuesDetailViewActivity extends Activity implements ThreadCallBack {

	TextView title_in_view;
	ImageButton back;
	TextView title, author, time, answer_,content;
	LinearLayout image_layout;
	ScrollView scrollView1;
	boolean num = false;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_info_detail_layout);
		initViews();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("详细信息");
		title_in_view = (TextView) findViewById(R.id.title_in_view);
		back = (ImageButton) findViewById(R.id.back);
		author = (TextView) findViewById(R.id.author);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		Intent intent = getIntent();
		// The question id comes from the "id" extra and is sent as the ID request parameter.
		String id = intent.getExtras().getString("id");
		getDataFromNet(id);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void getDataFromNet(String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ID", id);
		ThreadManger.exeTask(this, 22, hashMap,
				APIContants.URL_GetQuesDetailInfo, false);
	}

	public void DisplayToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// Success needs a non-null reply with error flag 0, and the detail is then read from
		// getObjT as a QuestionInfo.
		if (resultData != null && 0 == resultData.getErrFlag()) {
			QuestionInfo quesInfo = (QuestionInfo) resultData.getObjT();
			title_in_view.setText(quesInfo.AskContent);
			String authorString = quesInfo.Name;
			// Labels are added only when a value exists, so an empty name or time shows blank
			// instead of a bare label.
			if (authorString != null && authorString.length() > 0) {
				authorString = "发布人: " + authorString;
			}
			author.setText(authorString);
			String timeString = quesInfo.AddTime;
			if (timeString != null && timeString.length() > 0) {
				timeString = "时间: " + timeString;
			}
			time.setText(timeString);

			String answerString = quesInfo.Answer;
			// The answer is indented by eight spaces; with no answer, the whole scroll area
			// holding it is hidden.
			if(answerString!=null&&answerString.length()>0){
				content.setText("        "+quesInfo.Answer);
			    content.setLineSpacing(3, 1.2f); 
			}else{
				scrollView1.setVisibility(View.GONE);
			}

			// split on "," yields one entry per name, and an empty images string still yields one
			// empty entry, so one ImageView is added.
			String[] images = quesInfo.images.split(",");
			for (String image : images) {
				// The thread policy is rebuilt and applied on every pass of the loop; it only logs
				// disk and network access on this thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()  
				.detectDiskReads()  
				.detectDiskWrites()  
				.detectNetwork()   
				.penaltyLog()  
				.build();   
				StrictMode.setThreadPolicy(policy);  
				WindowManager wm = getWindowManager();
				final ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The target width is the display width less 50 px, captured as final so the
				// callback can use it.
				final int width = wm.getDefaultDisplay().getWidth() - 50;
				// scale the loaded bitmap to the screen width, keeping its aspect ratio
				AsyncImageLoader.loadDrawable(image,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bitmap) {
								if (bitmap != null) {
									int iwidth = bitmap.getWidth();
									int iheight = bitmap.getHeight();
									// Example: a 400 x 300 bitmap on a 1080 px display gives width
									// 1030, rate 0.75 and height 772.5, and both scale factors are
									// 2.575.
									float rate = iheight / (float) iwidth;
									float height = width * rate;
									float scaleWidth = width / (float) iwidth;
									float scaleHeight = height
											/ iheight;
									Matrix matrix = new Matrix();
									matrix.postScale(scaleWidth, scaleHeight);
									Bitmap resizeBmp = Bitmap
											.createBitmap(bitmap, 0, 0,
													iwidth, iheight, matrix,
													false);
									imageView.setImageBitmap(resizeBmp);
								}
							}
						});
				// ActionBar.LayoutParams extends MarginLayoutParams, so setMargins takes effect,
				// and wrap_content lets each view take the size of its scaled bitmap.
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT);
				params.setMargins(3, 10, 3, 10);
				imageView.setPadding(0, 2, 0, 2);
				imageView.setLayoutParams(params);
				image_layout.addView(imageView);
			}

		} else {
			// Error flag 2 gets its own message, and every other failure, a null reply included,
			// gets the generic one.
			if (resultData != null && resultData.getErrFlag() == 2) {
				DisplayToast("请检查网络状态!");
			} else {
				DisplayToast("网络连接错误!");
			}
		}
	}

}
