/*
 * Shows one video's detail page with two tabs, a description and a child-video list, under a
 * cursor that slides between them. onCreate reads the video fields from the launching Intent's
 * extras, fills the description tab, wires both tab buttons and starts a background request for
 * the child list. The answer comes back through onCallbackFromThread as task 26 and refills
 * datalist. The child-list tab builds a new adapter over datalist each time it is opened, so it
 * shows whatever has arrived by then. The play button and each child row both open
 * NetVideoPlayActivity with a path and this video's ID.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.ChildVideoDataAdapter;
import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.AsyncImageLoader;
import com.nortefen.bean.ChildVideoInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.TUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetailActivity extends Activity implements OnClickListener,
		ThreadCallBack {
	ImageButton buttonclose;
	TextView btnShowContent, btnShowChildList;
	String ImagePath, videoPath, videoID, VideoDesc, videoName;
	/**
	 * Read with getInt, so a missing extra gives 0; only 1 makes the play button do anything in
	 * initView.
	 */
	int videoType;
	TextView title, playVideo;
	ImageView cursor;
	TextView txtVideoTitle;
	/**
	 * Cursor width in pixels and the left margin that centers it within one tab; initCursor sets
	 * both and setImgeViewAnimation uses both.
	 */
	int cursorLength;
	int offset;
	LinearLayout viewContainer;
	/**
	 * Filled by onCallbackFromThread and handed to each new ChildVideoDataAdapter; it is cleared
	 * and refilled, never reassigned.
	 */
	ArrayList<ChildVideoInfo> datalist = new ArrayList<ChildVideoInfo>();
	ArrayList<TextView> titleTextViews = new ArrayList<TextView>();
	/**
	 * Index of the tab the cursor sits under, 0 for description and 1 for child list;
	 * setImgeViewAnimation starts each slide from it.
	 */
	int currentLoc = 0;
	View btnShoucang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetial_layout);
		cursor = (ImageView) findViewById(R.id.cursor1);
		Intent intent = getIntent();
		// These keys match the ones VideoListInfoActivity puts in its Bundle; onCreate expects the
		// extras to be present.
		Bundle bd = intent.getExtras();
		videoID = bd.getString("videoID");
		videoPath = bd.getString("videoPath");
		ImagePath = bd.getString("ImagePath");
		VideoDesc = bd.getString("VideoDesc");
		videoType = bd.getInt("videoType");
		videoName = bd.getString("videoName");
		viewContainer = (LinearLayout) findViewById(R.id.lay_container);
		// The description tab is the one shown first, so its view is added here as well as in that
		// tab's click handler.
		View view = getLayoutInflater().inflate(
				R.layout.layoutitem_videodetial_layout, null);
		TextView txtVideoContent = (TextView) view
				.findViewById(R.id.txt_videocontent);
		txtVideoContent.setText(VideoDesc);
		viewContainer.addView(view);
		btnShowContent = (TextView) findViewById(R.id.btn_showcontent);
		// This handler uses btnShowChildList, which is assigned a few lines below; that works
		// because clicks only arrive after onCreate returns.
		btnShowContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnShowContent.setTextColor(getResources().getColor(
						R.color.green));
				btnShowChildList.setTextColor(getResources().getColor(
						R.color.black));
				setImgeViewAnimation(0);
				// Clearing the container first means it holds only the view of the tab just
				// chosen.
				viewContainer.removeAllViews();
				View view = getLayoutInflater().inflate(
						R.layout.layoutitem_videodetial_layout, null);
				TextView txtVideoContent = (TextView) view
						.findViewById(R.id.txt_videocontent);
				txtVideoContent.setText(VideoDesc);
				viewContainer.addView(view);
			}
		});
		btnShowChildList = (TextView) findViewById(R.id.btn_showchildlist);
		btnShowChildList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnShowContent.setTextColor(getResources().getColor(
						R.color.black));
				btnShowChildList.setTextColor(getResources().getColor(
						R.color.green));
				setImgeViewAnimation(1);
				viewContainer.removeAllViews();
				View view = getLayoutInflater().inflate(
						R.layout.layoutitem_videochildlist_layout, null);
				ListView lv = (ListView) view.findViewById(R.id.lv_childlist);
				// A fresh adapter is built each time this tab opens, over whatever datalist holds
				// at that moment.
				ChildVideoDataAdapter adapter = new ChildVideoDataAdapter(
						VideoDetailActivity.this, datalist);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ChildVideoInfo objInfo = (ChildVideoInfo) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(VideoDetailActivity.this,
								NetVideoPlayActivity.class);
						intent.putExtra("VideoPath", objInfo.VideoPath);
						// The child's own path is played, but the parent's videoID is sent as
						// VideoID.
						intent.putExtra("VideoID", videoID);
						VideoDetailActivity.this.startActivity(intent);

					}

				});
				viewContainer.addView(view);
			}
		});
		// Two tabs share the screen width, so the cursor is centered within each half.
		initCursor(2);
		initView();
		// Started after the views exist, because the callback looks for the list view inside
		// viewContainer.
		GetChildVideoList();
	}

	public void initCursor(int total) {
		cursor.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		cursorLength = cursor.getLayoutParams().width;
		// With a 1080-pixel screen, 2 tabs and a 100-pixel cursor: (1080 / 2 - 100) / 2 = 220.
		offset = ((screenW / total) - cursorLength) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}

	public void setTitleCheckedBg(int i) {
		for (TextView textView : titleTextViews) {
			textView.setTextColor(getResources().getColor(R.color.black));
		}
		TextView tv = titleTextViews.get(i);
		tv.setTextColor(getResources().getColor(R.color.green));
	}

	public void setImgeViewAnimation(int pos) {
		// One tab's width is offset * 2 + cursorLength. With the numbers above that is 540, so
		// moving from tab 0 to tab 1 slides from 220 to 760.
		Animation animation = new TranslateAnimation((offset * 2 + cursorLength)
				* currentLoc + offset, (offset * 2 + cursorLength) * pos
				+ offset, 0, 0);
		// Updated only after the start point is computed, so the next slide begins where this one
		// ends.
		currentLoc = pos;
		// Keeps the cursor at its end position once the 300 ms slide is over.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);

	}

	public void GetChildVideoList() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ResourceID", videoID);
		// Task ID 26 is the one onCallbackFromThread checks before filling datalist.
		ThreadManger.exeTask(VideoDetailActivity.this, 26, hashMap,
				APIContants.url_GetChildVideoList, true);
	}

	public void initView() {
		buttonclose = (ImageButton) findViewById(R.id.back);
		buttonclose.setOnClickListener(this);
		playVideo = (TextView) findViewById(R.id.btn_videoplay);
		playVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				// Only type 1 gets a player; for any other type intent stays null and the tap does
				// nothing.
				if (videoType == 1) {
					intent = new Intent(VideoDetailActivity.this,
							NetVideoPlayActivity.class);
					intent.putExtra("VideoPath", videoPath);
					intent.putExtra("VideoID", videoID);
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("详情");
		txtVideoTitle = (TextView) findViewById(R.id.title_video);
		txtVideoTitle.setText(videoName);
		final ImageView ivVideoPic = (ImageView) findViewById(R.id.iv_videopic);
		// An empty path skips loading and leaves the image view as the layout defines it.
		if (!ImagePath.equals("")) {
			// The encoded form is stored back into ImagePath and is the URL given to the loader.
			ImagePath = TUtil.Utf8URLencode(ImagePath);
			AsyncImageLoader.loadDrawable(ImagePath,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String strUrl) {
							if (imageDrawable != null) {
								ivVideoPic.setImageBitmap(null);
								ivVideoPic.setImageDrawable(imageDrawable);
							} else {
								// When loading yields no drawable, the image is cleared and a
								// placeholder background is shown instead.
								ivVideoPic.setImageBitmap(null);
								ivVideoPic
										.setBackgroundResource(R.drawable.expert_photo_bg);
							}
						}
					});
		}

	}

	public Bitmap getPicByPath(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, in initView.
		if (R.id.back == v.getId()) {
			VideoDetailActivity.this.finish();
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// Error flag 0 means success and 1 shows a connection-error toast; any other flag, or a
		// null result, is ignored.
		if (resultData != null && resultData.getErrFlag() == 0) {
			if (taskId == 26) {
				// Cleared first so a repeated answer replaces the rows instead of adding
				// duplicates.
				datalist.clear();
				ArrayList<ChildVideoInfo> list = resultData
						.getArrayList();
				for (ChildVideoInfo objInfo : list) {
					datalist.add(objInfo);
				}
				// A child-list tab opened before this answer shows the same list, so it is told.
				ListView lv = (ListView) viewContainer.findViewById(R.id.lv_childlist);
				if (lv != null) ((ChildVideoDataAdapter) lv.getAdapter()).notifyDataSetChanged();
			}

		} else if (resultData != null && resultData.getErrFlag() == 1) {
			DisplayToast("网络连接错误!");
		}

	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
