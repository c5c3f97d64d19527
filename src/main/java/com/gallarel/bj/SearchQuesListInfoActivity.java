/*
 * Searches questions by their text and shows the results in a paged list, 20 per page, with
 * pull-to-refresh and a load-more footer. A search, a refresh, a footer tap or scrolling to a stop
 * on the footer each set CurPage and call getDataListFromNet, which sends task 21.
 * onCallbackFromThread then binds page 1 as a fresh list or appends later pages, stores the page
 * total, and drops the footer once the last page is shown. CurPage, iPageTotal and content are
 * shared by all these paths, and the last query kept in content is reused for paging and refresh.
 */
package com.gallarel.bj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.gallarel.adapter.QuesListViewAdapterNew;
import com.gallarel.bj12396.R;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.QuestionInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchQuesListInfoActivity extends FragmentActivity implements ThreadCallBack, SwipeRefreshLayout.OnRefreshListener{

	SwipeRefreshLayout swipeLayout;
	ListView listView;
	/**
	 * Page number sent as CurPage; it starts at 1 and each new search or refresh sets it back to
	 * 1.
	 */
	int CurPage=1;
	int PageSize=20;
	/**
	 * Page total from the last successful reply; the scroll path asks for more only while CurPage
	 * is below it.
	 */
	int iPageTotal=1;
	int allCount=0;
	HashMap map = new HashMap();
	ArrayList<QuestionInfo> arrayList = new ArrayList<QuestionInfo>();
	QuesListViewAdapterNew adapter;
	ClassInfo classInfo;
	EditText search_content;
	ImageButton back,search;
	String content;
	
	private View loadMoreView; // 加载更多的按钮布局  
	private Button loadMoreButton; // 按钮  
    /**  
     * 最后一个可见项的索引 
     */
    private int visibleLastIndex = 0;   
       
    /**  
     * 总的可见项 
     */
    private int visibleItemCount = PageSize;  
    
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_search_list_layout);
		initViews();
	}
	
	public void initViews(){
		swipeLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
		swipeLayout.setOnRefreshListener(this);
		back = (ImageButton)findViewById(R.id.back);
		search = (ImageButton)findViewById(R.id.right_bt);
		search_content = (EditText)findViewById(R.id.search_content);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		
		search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String text = search_content.getText().toString();
				if(text.length()>0){
					content = text;
					// A new search starts at page 1 with its load-more footer.
					CurPage=1;
					// Removing before adding keeps a single footer when it is still attached from
					// an earlier search.
					listView.removeFooterView(loadMoreView);
					listView.addFooterView(loadMoreView);
					getDataListFromNet(content);
				}else
					DisplayToast("请输入搜索内容");
			}
			
		});
		listView = (ListView)findViewById(R.id.listView);
		initLoadMoreView();
		listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
		adapter = new QuesListViewAdapterNew(SearchQuesListInfoActivity.this,arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copies the question's fields into extras for NewQuesDetailViewActivity, turning
				// the id into a string.
				QuestionInfo item = (QuestionInfo) parent.getItemAtPosition(position);
				Intent itIntent = new Intent(SearchQuesListInfoActivity.this,NewQuesDetailViewActivity.class);
				itIntent.putExtra("Id", item._id + "");
				itIntent.putExtra("Name", item.Name);
				itIntent.putExtra("AskTime", item.AskTime);
				itIntent.putExtra("AskContent", item.AskContent);
				itIntent.putExtra("Replier", item.Replier);
				itIntent.putExtra("Answer", item.Answer);
				itIntent.putExtra("RepTime", item.RepTime);
				itIntent.putExtra("Pics", item.Pics);
				startActivity(itIntent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
            	// Position of the last row on screen, footer included, read later by
            	// onScrollStateChanged.
            	visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引  
                int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView布局 
                // Loading starts only when scrolling stops with the footer as the last visible
                // row. Example: with 20 rows at positions 0 to 19 the footer sits at 20, so
                // lastIndex is 20 and must equal visibleLastIndex.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                        && visibleLastIndex == lastIndex) {  
              
                		loadMoreButton.setText("正在加载中...");
                	//加载更多功能的代码  
                	if (CurPage < iPageTotal)  
                    {
                		CurPage++;
                		getDataListFromNet(content);
                    }                  
                }  
			}
		});
	}
	
	public void getDataListFromNet(String content){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("CurPage", CurPage+"");
		param.put("PageSize", PageSize+"");
		param.put("AskContent", content);
		ThreadManger.exeTask(SearchQuesListInfoActivity.this, 21, param, APIContants.URL_GetQuesListInfo, false);
		// The spinner is cleared by BindDataList on success or by the failure branch of
		// onCallbackFromThread.
		swipeLayout.setRefreshing(true);
	}
	
	public void initLoadMoreView()  
    {  
        loadMoreView =
            getLayoutInflater().inflate(R.layout.loadmore, null);  
          
        loadMoreButton = (Button) loadMoreView
            .findViewById(R.id.loadMoreButton);  
          
        // A tap asks for the next page with the stored query without comparing against iPageTotal.
        // The footer is removed once the last page has been shown.
        loadMoreButton.setOnClickListener(new View.OnClickListener()  
        {  
            @Override  
            public void onClick(View v)  
            {  
                // 点击了加载更多  
                loadMoreButton.setText("正在加载...");
                    // 增加记数  
                CurPage++;  
                    // 更新列表数据  
    				getDataListFromNet(content);
            }  
        });  
        // The footer is added before setAdapter is called in initViews. It is hidden until rows
        // exist.
        listView.addFooterView(loadMoreView);
        if(arrayList.size()==0)
        	loadMoreView.setVisibility(View.GONE);
    }  
	
	private void BindDataList(ResultData objData) {
		swipeLayout.setRefreshing(false);
		ArrayList templist = objData.getArrayList();
		// Page 1, or a list that is still empty, replaces the rows and the adapter outright so
		// older results disappear. Any later page is appended to the current adapter and redrawn.
		if (templist != null && arrayList != null && (arrayList.size() == 0 || CurPage==1)) {
			arrayList = templist;
			adapter = new QuesListViewAdapterNew(SearchQuesListInfoActivity.this, arrayList);
			listView.setAdapter(adapter);
		} else {
			for (int i = 0; i < templist.size(); i++) {
				adapter.addNewsItem((QuestionInfo) templist.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	
	public void onCallbackFromThread(ResultData objData, int taskId) {
		// Only a non-null reply with a list and error flag 0 is bound; everything else takes the
		// failure branch.
		if (objData != null && objData.getArrayList()!=null && objData.getErrFlag() == 0) {
			switch (taskId) {
				case 21:
					loadMoreButton.setText("加载更多...");
					loadMoreView.setVisibility(View.VISIBLE);
					BindDataList(objData);
					// PageInfo carries the item count and page total as strings, which are parsed
					// here.
					PageInfo pageInfo = (PageInfo) objData.getObjT();
					allCount = Integer.parseInt(pageInfo.getItemCount());
					iPageTotal=Integer.parseInt(pageInfo.getTotlePage());
					// True when the page just shown is the last one. Example: with 3 pages in
					// total, CurPage 3 gives 3 < 4 and drops the footer, while CurPage 2 gives 3 <
					// 3 and keeps it.
					if(iPageTotal < CurPage+1)
						listView.removeFooterView(loadMoreView);
					break;
				default:
					break;
			}
		}else{
			// The counter goes back to the last page shown, so the failed page is asked for again.
			swipeLayout.setRefreshing(false);
			// With PageSize 20, 40 rows give 39 / 20 + 1 = 2 and 41 rows give 3. An empty list
			// gives -1 / 20 + 1 = 1, since Java integer division truncates toward zero.
			CurPage = (arrayList.size() - 1) / PageSize + 1;
			if(objData != null && objData.getErrFlag() == 2)
				DisplayToast("请检查网络状态!");
			else
				DisplayToast("网络连接错误!");
		}
	}
	
	 public void DisplayToast(String string) {
			Toast.makeText(SearchQuesListInfoActivity.this, string, Toast.LENGTH_LONG).show();
		}

	@Override
	public void onRefresh() {
		// A refresh restarts at page 1 with its footer and repeats the last query; before any
		// search there is none to send.
		if(content == null){
			swipeLayout.setRefreshing(false);
			return;
		}
		CurPage=1;
		listView.removeFooterView(loadMoreView);
		listView.addFooterView(loadMoreView);
		getDataListFromNet(content);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are paired so the statistics
		// library sees when this screen is in front.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
