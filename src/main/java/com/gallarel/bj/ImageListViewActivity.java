/*
 * Shows one fixed picture category, the class in APIContants.TopPicClasses, as a paged list that
 * opens DetailViewActivity for a tapped item. Pages are fetched in the background by
 * getDataListFromNet and come back through onCallbackFromThread, which binds rows through
 * BindDataList and reads the page total. Pull to refresh, the footer button and scrolling onto the
 * footer all move the shared CurPage counter. The footer is added and removed to show whether more
 * pages remain.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.gallarel.adapter.ListViewWithPicAdapter;
import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.DetailInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageListViewActivity extends Activity implements ThreadCallBack,OnRefreshListener {
	ListView listView;
	ListViewWithPicAdapter adapter;
	List<ImageView> images;
	ImageButton back;
	LinearLayout titleItemsLayout;
	ViewPager pager;
	String subject;
	ClassInfo[] allTitles ;
	ClassInfo classInfo;
	SwipeRefreshLayout swipeLayout;
	TextView title;
	int CurPage = 1;
	int PageSize = 20;
	int iPageTotal = 1;
	int allCount = 0;
	HashMap map = new HashMap();
	String id = "";
    /**
     * Rows shown by the adapter; a first page replaces this list, and later pages are appended
     * through the adapter.
     */
    ArrayList<DetailInfo> arrayList = new ArrayList<DetailInfo>();
    private Button loadMoreButton;
	private View loadMoreView;
	private int visibleLastIndex = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout_with_pic);
		initViews();
	}

	public void initViews() {
		swipeLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);	
		swipeLayout.setOnRefreshListener(this);
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.back);
		titleItemsLayout = (LinearLayout) findViewById(R.id.horizon_lable);
		subject=getIntent().getExtras().getString("subject");
		// Sets id before initData, since every request sends it as ClassID.
		initTitleItems(subject);
		back.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// initData attaches the footer while the list still has no adapter; the adapter is set
		// right after.
		initData();
		adapter = new ListViewWithPicAdapter(this, arrayList);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				 DetailInfo item = (DetailInfo) parent.getItemAtPosition(position);
				 Intent itIntent = new Intent(ImageListViewActivity.this, DetailViewActivity.class);
				 // The picture URL is passed only when present, so items without one open the
				 // detail screen with no imageUrl extra.
				 itIntent.putExtra("id", item.getId());
				 String imageUrl = item.getPicURL();
				 if(imageUrl !=null){
					 itIntent.putExtra("imageUrl", imageUrl);
				 }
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
				// adapter.getCount() excludes the footer, so lastIndex is the footer's position;
				// stopping with the footer as the last visible row loads the next page while
				// CurPage is below iPageTotal.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
					loadMoreButton.setText("正在加载中...");
					if (CurPage<iPageTotal){						
						CurPage = CurPage+1;
						getDataListFromNet(id);
					}
				}
			}
		});
	}

    public void initTitleItems(String subject) {
    	title.setText(subject);
    	classInfo = APIContants.TopPicClasses;
    	id = classInfo.getClassId();
	}
 

	public void initData() {
		getDataListFromNet(id);
		initLoadMoreView();
	}

	public void getDataListFromNet(String id) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("ClassID", String.valueOf(id));
		map.put("CurPage", String.valueOf(CurPage));
		map.put("PageSize", String.valueOf(PageSize));
		// Task id 10 marks this request; the answer arrives in onCallbackFromThread.
		ThreadManger.exeTask(this, 10, map, APIContants.Url_GetTopPics, true);
		swipeLayout.setRefreshing(true);   
	}
	
	public void initLoadMoreView(){
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the spinner shows, a page is on its way and a second tap is ignored.
				if (swipeLayout.isRefreshing()) return;
				loadMoreButton.setText("正在加载...");
				CurPage=CurPage+1;
				getDataListFromNet(id);			
			}
		});
		listView.addFooterView(loadMoreView);	
	}
	private void BindDataList(ResultData objData) {
		swipeLayout.setRefreshing(false);
		ArrayList<DetailInfo> templist = objData.getArrayList();
		// Replace on page 1 or when empty, append otherwise: after a refresh CurPage is 1 and the
		// new rows take the list's place, while page 2 adds its 20 rows after the first 20.
		if (templist != null && arrayList != null && (arrayList.size() == 0 || CurPage == 1)) {
			arrayList = templist;
			adapter = new ListViewWithPicAdapter(this, arrayList);
			listView.setAdapter(adapter);
		} else {
			for (int i = 0; i < templist.size(); i++) {
				adapter.addNewsItem(templist.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		if (resultData != null && resultData.getArrayList() != null && resultData.getErrFlag() == 0) {
			loadMoreButton.setText("加载更多...");
			// BindDataList stops the spinner on this path.
			BindDataList(resultData);
			PageInfo pageInfo = (PageInfo) resultData.getObjT();
			allCount = Integer.parseInt(pageInfo.getItemCount());
			// Page count and total item count come as strings inside the PageInfo result and are
			// parsed here.
			iPageTotal = Integer.parseInt(pageInfo.getTotlePage());
			// The footer goes on the last page and comes back when a refresh shows pages remain.
			if (iPageTotal < CurPage + 1) {
				listView.removeFooterView(loadMoreView);
			} else if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadMoreView);
			}
		} else {
			// A failed page stops the spinner and leaves the counter at the last page shown.
			swipeLayout.setRefreshing(false);
			// Example: with 45 rows shown, (45 - 1) / 20 + 1 = 3; with none, integer division
			// gives (-1) / 20 = 0 and CurPage returns to 1.
			CurPage = (arrayList.size() - 1) / PageSize + 1;
			// Error flag 2 gets the network-state message; other failures, null results included,
			// get the connection-error message.
			if (resultData != null && resultData.getErrFlag() == 2) {
				DisplayToast("请检查网络状态!");
			} else {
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
		getDataListFromNet(id);   	
	}   
}
