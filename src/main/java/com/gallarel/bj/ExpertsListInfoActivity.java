/*
 * Shows a paged list of experts under three tabs (all, planting, breeding), fetched from the
 * server when the network is up and read from the local expert database otherwise. initViews wires
 * the views, builds the tabs and sliding cursor, and starts the first load. A tab tap, a pull to
 * refresh, the footer button or scrolling onto the footer sets CurPage and calls
 * getDataListFromNet. The answer comes back through onCallbackFromThread, which hands the rows to
 * BindDataList to replace or extend arrayList and reads the page total that limits further loads.
 * CurPage, iPageTotal, titleType and arrayList are shared by all of these paths.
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

import com.gallarel.adapter.ExpertListViewAdapter;
import com.gallarel.bj12396.R;
import com.gallarel.db.ExpertDBUtils;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.NetUtil;
import com.nortefen.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertsListInfoActivity extends FragmentActivity implements
		ThreadCallBack,OnRefreshListener {
	ListView listView;
	ExpertListViewAdapter adapter;
	TextView textView;
	ImageButton back;
	LinearLayout centerLayout;
	LinearLayout titleItemsLayout;
	ViewPager pager;
	String subject;
	final String TITLE1 = "全部";
	final String TITLE2 = "种植";
	final String TITLE3 = "养殖";
	String[] allTitles = { TITLE1, TITLE2, TITLE3 };
	/**
	 * Parallel to allTitles: the tab at index i sends types[i] as its server type id.
	 */
	String[] types = new String[] { "-1", "-2", "-3" };
	/**
	 * Maps a tab title to its type id; getDataListFromNet looks titleType up here, so lookups find
	 * nothing until initTitleItems fills it.
	 */
	HashMap<String, String> allTitleIdHashMap = new HashMap<String, String>();
	
	ImageView cursor;
	SwipeRefreshLayout swipeLayout;
	TextView title;
	ClassInfo classInfo;
	/**
	 * offset is the gap on each side of the cursor inside one tab width, and cursorLength is the
	 * cursor's layout width; initCursor sets both and setImgeViewAnimation uses them to place the
	 * cursor.
	 */
	int offset;
	int cursorLength;
	/**
	 * 1-based page counter sent as nCurPage; page 1 makes BindDataList replace the list instead of
	 * appending to it.
	 */
	int CurPage = 1;
	int PageSize = 20;
	/**
	 * Page count from the last successful answer; scroll loading asks for more only while CurPage
	 * is below it.
	 */
	int iPageTotal = 1;
	int allCount = 0;
	HashMap map = new HashMap();
	/**
	 * Must be one of allTitles. initData compares it with TITLE1 to choose
	 * the unfiltered offline query.
	 */
	String titleType  = TITLE1;
	String id = "";
    ArrayList<ExpertInfo> arrayList = new ArrayList<ExpertInfo>();
    private Button loadMoreButton;
	private View loadMoreView;
	/**
	 * Adapter position of the last visible row, kept by onScroll for the idle check in
	 * onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	
	 List<String> titleList = new ArrayList<String>();

	 int TITLELENGHT = 18;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_layout_without_pager);
		initViews();
		initLoadMoreView();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		// The intent must carry extras, or getExtras() returns null.
		String subject = getIntent().getExtras().getString("subject");
		title.setText(subject);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		getLayoutInflater().inflate(R.layout.view_info_list, centerLayout);
		 // swipeLayout must be found before initData runs, because getDataListFromNet turns its
		 // spinner on.
		 swipeLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);	
		 swipeLayout.setOnRefreshListener(this);

		back = (ImageButton) findViewById(R.id.back);
		titleItemsLayout = (LinearLayout) findViewById(R.id.horizon_lable);
        cursor = (ImageView) findViewById(R.id.cursor1);   	
		// The tabs are built first because setTitleCheckedBg(0) reads titleTextViews by index.
		initTitleItems("");
		setTitleCheckedBg(0);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// initData runs before this adapter exists; on the offline path it binds its own adapter,
		// and the one built next wraps the same arrayList.
		initData();
		adapter = new ExpertListViewAdapter(this, arrayList);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ExpertInfo item = (ExpertInfo) parent.getItemAtPosition(position);
				Intent itIntent = new Intent(ExpertsListInfoActivity.this, ExpertInfoDetailActivity.class);
				itIntent.putExtra("id", item.ExpertID);
				startActivity(itIntent);   //启动活动
			}
		});
        listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1; 
				int lastIndex = itemsLastIndex + 1;             
				// adapter.getCount() counts only data rows, so lastIndex is the footer's position:
				// with 20 rows the footer sits at position 20, and a scroll that stops with it as
				// the last visible row asks for the next page while CurPage is below iPageTotal.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
					loadMoreButton.setText("正在加载中...");
					if (CurPage<iPageTotal){						
						CurPage = CurPage+1;
						getDataListFromNet(titleType);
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
    /**
     * Tab views in allTitles order, so indexOf on a tapped view gives the index into allTitles.
     */
    ArrayList<TextView> titleTextViews = new ArrayList<TextView>();
	public void initTitleItems(String subject) {
		for (int i = 0; i < allTitles.length; i++) {
			allTitleIdHashMap.put(allTitles[i], types[i]);
		}
		initCursor(allTitles.length);		
		WindowUtil.getInstance(this);
		// Each tab gets an equal share of the window width, e.g. 1080 / 3 = 360 pixels.
		int width = WindowUtil.getWindowWidth()/allTitles.length;
		for(String title:allTitles){
			 textView = new TextView(titleItemsLayout.getContext());
			 textView.setText(title);
			 textView.setTag(title);			
			 textView.setGravity(Gravity.CENTER);
			 textView.setTextColor(this.getResources().getColor(R.color.black));
			 textView.setTextSize(18);
			 textView.setPadding(0, 10, 0, 10);
			 textView.setWidth(width);
			 titleTextViews.add(textView);
			 titleItemsLayout.addView(textView);
			 textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						int pos = titleTextViews.indexOf(view);
						setTitleCheckedBg(pos);
						titleType = allTitles[pos];
						setImgeViewAnimation(pos);
						 // Switching tabs restarts at page 1, so the answer replaces the list
						 // rather than appending to it.
						 CurPage = 1;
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
        // Centers the cursor in the first tab: with a 1080-pixel screen, three tabs and a
        // 120-pixel cursor, offset = (360 - 120) / 2 = 120.
        offset = (screenW/total - cursorLength)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }
	public void setImgeViewAnimation(int pos){
		// One tab step is offset*2+cursorLength, the full tab width; with the numbers above,
		// moving from tab 0 to tab 2 slides from x=120 to x=840. currentLoc records where the
		// cursor ends, and fill-after keeps it there.
		Animation animation= new TranslateAnimation((offset*2+cursorLength)*currentLoc+offset, (offset*2+cursorLength)*pos+offset, 0, 0);
	    currentLoc = pos;
	    animation.setFillAfter(true);
	    animation.setDuration(300);
	    cursor.startAnimation(animation);
	}
    int currentLoc = 0; 
	public void setTitleCheckedBg(int i) {
		for(TextView textView:titleTextViews){
			textView.setTextColor(this.getResources().getColor(R.color.black));
		}
		TextView tv = titleTextViews.get(i);
		tv.setTextColor(this.getResources().getColor(R.color.green));
	}

	/**
	 * Online, fetches the current tab's page; offline, warns and fills arrayList from the database
	 * (all experts for the first tab, otherwise those stored under the tab title), then rebinds
	 * the list.
	 */
	public void initData() {
		if (NetUtil.isNetActive(this)) {			
			getDataListFromNet(titleType);
		} else {
			DisplayToast("请打开网络连接");
			if (titleType.equals(TITLE1)){
				arrayList = ExpertDBUtils.selectAll(this);
			}else{
				arrayList.clear();
				List<Object> tempList=ExpertDBUtils.selectByClass(this, titleType);
				for (Object info:tempList){
					arrayList.add((ExpertInfo)info);
				}
				
			}
			
    		adapter = new ExpertListViewAdapter(this, arrayList);
    		listView.setAdapter(adapter);		
		}
	}

	public void getDataListFromNet(String titleType) {
		// Translates the tab title into its server type id, e.g. the planting tab sends TypeID -2.
		String typeId=allTitleIdHashMap.get(titleType);
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("nCurPage", String.valueOf(CurPage));
		map.put("PageSize", String.valueOf(PageSize));
		map.put("TypeID", typeId);
		// The request runs in the background with task id 13, and its result arrives in
		// onCallbackFromThread.
		ThreadManger.exeTask(this, 13, map, APIContants.Url_GetExpertList, false);
		// The spinner is cleared when the answer arrives, whether it succeeded or failed.
		swipeLayout.setRefreshing(true);   
	}
	public void initLoadMoreView(){
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载...");
				// Each tap asks for the following page; once the last page has arrived,
				// onCallbackFromThread takes the footer away, which ends further taps.
				CurPage=CurPage+1;
				getDataListFromNet(titleType);
			}
		});
	}
	private  void BindDataList(ResultData objData)
	{
		swipeLayout.setRefreshing(false);
		ArrayList<ExpertInfo> templist = objData.getArrayList();
		// A first page, or any page while the list is empty, replaces the list and binds a new
		// adapter; later pages are appended to the current adapter. Only the replacing branch
		// saves experts to the database, so the offline cache holds what first pages brought.
		if (templist!=null && arrayList !=null && (arrayList.size()==0 || CurPage==1)){	
			arrayList=templist;
			adapter = new ExpertListViewAdapter(this, arrayList);
			listView.setAdapter(adapter);	
			for (ExpertInfo info:arrayList){
				ExpertDBUtils.save(this, info);
			}
		}else{
			for (int i = 0; i < templist.size(); i++) {
				adapter.addNewsItem(templist.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		swipeLayout.setRefreshing(false);
		if (resultData != null && resultData.getArrayList() != null
				&& resultData.getErrFlag() == 0) {
			loadMoreButton.setText("加载更多...");
			// The footer is attached before binding and kept only if a page follows the current
			// one: with CurPage 3 and iPageTotal 3, 3 < 4 and the footer is removed.
			listView.addFooterView(loadMoreView);
			BindDataList(resultData);
			PageInfo pageInfo = (PageInfo) resultData.getObjT();
			// Both page figures arrive as strings inside the PageInfo result object and are parsed
			// here.
			allCount = Integer.parseInt(pageInfo.getItemCount());
			iPageTotal = Integer.parseInt(pageInfo.getTotlePage());
			if (iPageTotal < CurPage + 1) {
				listView.removeFooterView(loadMoreView);
			} else {
			     listView.removeFooterView(loadMoreView);
			     listView.addFooterView(loadMoreView);
			}
		}else{	
			// A failed page leaves the counter at the last page shown.
			CurPage = (arrayList.size() - 1) / PageSize + 1;
			// Error flag 2 gets the network-state message; any other failure, a null result
			// included, gets the connection-error message.
			if(resultData != null && resultData.getErrFlag()==2){
				DisplayToast("请检查网络状态!");
			}else{
				DisplayToast("网络连接错误!");
			}
		}
	}

	public void DisplayToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 so the answer replaces the whole list.
		CurPage = 1;
		getDataListFromNet(titleType);   	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// StatService records the screen's visits as it comes into view and leaves it.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
