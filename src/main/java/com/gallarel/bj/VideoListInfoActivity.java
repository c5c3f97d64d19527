/*
 * Lists videos of one class at a time, twenty per page, under a row of five class tabs with a
 * sliding cursor. initViews builds the tabs, the list and a load-more footer, then requests page
 * 1. Each request goes out as task 23 and returns through onCallbackFromThread, which hands the
 * rows to BindDataList and updates the page total. CurPage drives every request: a tab tap or
 * pull-to-refresh resets it to 1 so the answer replaces the list, while the footer button or
 * scrolling to the footer advances it so the answer is appended. Tapping a row opens
 * VideoDetailActivity with the video's fields as extras.
 */
package com.gallarel.bj;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.VideoGridViewAdapter;
import com.gallarel.bj12396.R;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.CVideoInfo;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListInfoActivity extends FragmentActivity implements
		ThreadCallBack, OnRefreshListener {

	ImageButton back;
	TextView title;
	VideoGridViewAdapter adapter;
	ArrayList<ClassInfo> allTitleList = new ArrayList<ClassInfo>();
	/**
	 * Page number sent with the next request, starting at 1; BindDataList replaces the rows for
	 * page 1 and appends for later pages.
	 */
	int CurPage = 1;
	SwipeRefreshLayout swipeLayout;
	int PageSize = 20;
	/**
	 * Page total from the last successful answer; it stays 1 until then, so scrolling to the
	 * footer requests nothing before the first page arrives.
	 */
	int iPageTotal = 1;
	int allCount = 0;
	/**
	 * Sent as ColumnID with every request; nothing here changes it from 0.
	 */
	int iClassType = 0;
	String subject;
	ListView listView;
	HashMap map = new HashMap();
	/**
	 * Class ID of the selected tab; "1" is the first tab's class, which setTitleCheckedBg(0) marks
	 * at start.
	 */
	String typeId = "1";
	private Button loadMoreButton;
	ArrayList<CVideoInfo> arrayList = new ArrayList<CVideoInfo>();
	private View loadMoreView;
	/**
	 * Position of the last row on screen, footer included; onScroll keeps it current and
	 * onScrollStateChanged reads it when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount = 20;
	List<String> titleList = new ArrayList<String>();
	int TITLELENGHT = 18;
	LinearLayout titleItemsLayout, centerLayout;
	TextView textView;
	ViewPager pager;
	ImageView cursor;
	int cursorLength;
	int offset;
	ArrayList<TextView> titleTextViews = new ArrayList<TextView>();
	int currentLoc = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_layout_without_pager);
		initViews();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		String subject = getIntent().getExtras().getString("subject");
		title.setText(subject);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		getLayoutInflater().inflate(R.layout.view_info_list, centerLayout);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeLayout.setOnRefreshListener(this);
		back = (ImageButton) findViewById(R.id.back);
		titleItemsLayout = (LinearLayout) findViewById(R.id.horizon_lable);
		cursor = (ImageView) findViewById(R.id.cursor2);
		// Must run before setTitleCheckedBg(0), because it fills titleTextViews.
		initTitleItems("");

		setTitleCheckedBg(0);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoListInfoActivity.this.finish();

			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// Called only after listView is found, because initLoadMoreView adds its footer to it; the
		// adapter is set right after.
		initData();
		adapter = new VideoGridViewAdapter(this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CVideoInfo objInfo = (CVideoInfo) parent
						.getItemAtPosition(position);
				// Marks the video as type 1, the only type for which VideoDetailActivity's play
				// button opens a player.
				objInfo.VideoType = 1;
				Intent intent = new Intent(VideoListInfoActivity.this,
						VideoDetailActivity.class);
				// These keys are the ones VideoDetailActivity reads in onCreate.
				Bundle bd = new Bundle();
				bd.putString("ImagePath", objInfo.getImagePath());
				bd.putString("videoPath", objInfo.getVideoPath());
				bd.putString("videoID", objInfo.getVideoId());
				bd.putString("VideoDesc", objInfo.getVideoDesc());
				bd.putInt("videoType", objInfo.getVideoType());
				bd.putString("videoName", objInfo.getVideoName());
				intent.putExtras(bd);
				startActivity(intent);
			}

		});
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
				// With 20 rows at positions 0 to 19 the footer sits at 20, so a stop with
				// visibleLastIndex 20 means the footer is on screen.
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {
					loadMoreButton.setText("正在加载中...");
					// Fetches only while pages remain; otherwise the label changes but nothing is
					// requested.
					if (CurPage < iPageTotal) {
						CurPage++;
						getDataListFromNet(typeId);
					}
				}

			}
		});

	}

	public ImageView initImageViews(String imageString) {
		ImageView imageView = new ImageView(this);
		BitmapManager.INSTANCE.loadBitmap(imageString, imageView);
		return imageView;
	}

	public void initTitleItems(String subject) {
		allTitleList.add(new ClassInfo("1", "蔬菜"));
		allTitleList.add(new ClassInfo("2", "瓜果"));
		allTitleList.add(new ClassInfo("3", "果树"));
		allTitleList.add(new ClassInfo("4", "农作物"));
		allTitleList.add(new ClassInfo("5", "花卉"));
		int size = allTitleList.size();
		initCursor(size);
		WindowUtil.getInstance(VideoListInfoActivity.this);
		// Each of the five tabs gets an equal share of the window width.
		int width = WindowUtil.getWindowWidth() / size;
		for (ClassInfo info : allTitleList) {
			textView = new TextView(titleItemsLayout.getContext());
			textView.setText(info.getClassName());
			textView.setTag(info.getClassName());
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 10, 0, 10);
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setTextSize(18);
			textView.setWidth(width);
			titleTextViews.add(textView);
			titleItemsLayout.addView(textView);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tab's index in titleTextViews is also its index in allTitleList, because
					// both follow the same loop order.
					int pos = titleTextViews.indexOf(view);
					setTitleCheckedBg(pos);
					typeId = allTitleList.get(pos).getClassId();
					setImgeViewAnimation(pos);
					// Going back to page 1 makes the answer replace the previous class's rows.
					CurPage = 1;
					// initData inflates and adds a new footer, so the old one is taken off first
					// to keep a single footer on the list.
					listView.removeFooterView(loadMoreView);
					initData();
				}
			});
		}

	}

	public void initCursor(int total) {
		cursor.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		cursorLength = cursor.getLayoutParams().width;
		// On a 1080-pixel screen with a 100-pixel cursor: 1080 / 5 = 216 and (216 - 100) / 2 = 58,
		// so one tab's width is 58 * 2 + 100 = 216.
		offset = ((screenW / total) - cursorLength) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}

	public void setImgeViewAnimation(int pos) {
		// With the numbers above, going from tab 0 to tab 3 slides from 58 to 3 * 216 + 58 = 706.
		Animation animation = new TranslateAnimation((offset * 2 + cursorLength)
				* currentLoc + offset, (offset * 2 + cursorLength) * pos
				+ offset, 0, 0);
		// Stored after the start point is read, so the next slide starts from here.
		currentLoc = pos;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);

	}

	public void setTitleCheckedBg(int i) {
		for (TextView textView : titleTextViews) {
			textView.setTextColor(getResources().getColor(R.color.black));
		}
		// i must be a valid index into titleTextViews, which holds one view per class.
		TextView tv = titleTextViews.get(i);
		tv.setTextColor(getResources().getColor(R.color.green));
	}

	public void initData() {
		getDataListFromNet(typeId);
		// Each call inflates and adds another footer, so a caller that already has one attached
		// removes it first.
		initLoadMoreView();
	}

	public void getDataListFromNet(String typeId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// CurPage and typeId are read at call time, so callers set them before calling.
		hashMap.put("CurPage", CurPage + "");
		hashMap.put("PageSize", PageSize + "");
		hashMap.put("ColumnID", String.valueOf(iClassType));
		hashMap.put("ClassID", typeId);
		ThreadManger.exeTask(VideoListInfoActivity.this, 23, hashMap,
				APIContants.Url_GetVideoList, false);
		// The spinner is cleared in BindDataList, or in the callback when the page fails.
		swipeLayout.setRefreshing(true);
	}

	public void initLoadMoreView() {
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the spinner shows, a page is on its way and a second tap is ignored.
				if (swipeLayout.isRefreshing()) return;
				loadMoreButton.setText("正在加载...");
				// Advanced before the request so that the request asks for the next page.
				CurPage++;
				getDataListFromNet(typeId);
			}
		});
		listView.addFooterView(loadMoreView);
	}

	private void BindDataList(ResultData objData) {
		swipeLayout.setRefreshing(false);
		ArrayList templist = objData.getArrayList();
		// Replaces the rows when none are shown yet or page 1 was asked for; after a refresh
		// CurPage is 1, so the new rows replace everything shown.
		if (templist != null && arrayList != null
				&& (arrayList.size() == 0 || CurPage == 1)) {
			arrayList = templist;
			// A new adapter is set over the replacement list so the list view draws from it.
			adapter = new VideoGridViewAdapter(this, arrayList);
			listView.setAdapter(adapter);
		} else {
			for (int i = 0; i < templist.size(); i++) {
				// Later pages are appended through the adapter row by row, then shown with one
				// notifyDataSetChanged call.
				adapter.addNewsItem((CVideoInfo) templist.get(i));
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// taskId is not checked; task 23 is the only task this screen starts.
		if (resultData != null && resultData.getArrayList() != null
				&& resultData.getErrFlag() == 0) {
			// Restores the footer label that the scroll and button handlers switched to a loading
			// text.
			loadMoreButton.setText("加载更多...");
			BindDataList(resultData);
			PageInfo pageInfo = (PageInfo) resultData.getObjT();
			// Both counts arrive as strings in PageInfo; iPageTotal then limits the scroll
			// handler's next fetch.
			allCount = Integer.parseInt(pageInfo.getItemCount());
			iPageTotal = Integer.parseInt(pageInfo.getTotlePage());
			// Drops the footer on the last page. With a total of 3 and CurPage 3, 3 < 4, so it is
			// removed. It comes back when a refresh shows pages remain.
			if (iPageTotal < CurPage + 1) {
				listView.removeFooterView(loadMoreView);
			} else if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadMoreView);
			}

		} else {
			// A failed page stops the spinner and leaves the counter at the last page shown.
			swipeLayout.setRefreshing(false);
			// With 45 rows: (45 - 1) / 20 + 1 = 3. With none, integer division gives (-1) / 20 =
			// 0, so CurPage becomes 1.
			CurPage = (arrayList.size() - 1) / PageSize + 1;
			// Error flag 2 asks the user to check the network; any other failure, including a null
			// result, shows a connection error.
			if (resultData != null && resultData.getErrFlag() == 2) {
				DisplayToast("请检查网络状态!");
			} else {
				DisplayToast("网络连接错误!");
			}

		}
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes BindDataList replace the rows; the selected class in typeId is kept.
		CurPage = 1;
		getDataListFromNet(typeId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to the StatService statistics library; paired with the call in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
