/*
 * Shows a paged list of questions filtered by category, picked from a row of nine top-level labels
 * and, where a category has children, from a second row of sub-labels with a sliding cursor under
 * it. Categories come from the static lists in APIContants when those are filled; otherwise a
 * network task fetches them, and its callback builds them with getAllClasses and then draws the
 * labels. Each label click resets CurPage to 1, removes the footer and calls initData, which
 * either requests a page over the network or falls back to questions saved in the local database.
 * Replies arrive in onCallbackFromThread, which hands question pages to BindDataList, updates the
 * page totals and drops the load-more footer after the last page. Scroll paging, footer taps and
 * pull-to-refresh all share CurPage, iPageTotal and typeId.
 */
package com.gallarel.bj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.QuesListViewAdapterNew;
import com.gallarel.bj12396.R;
import com.gallarel.db.QuestionDBUtils;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.QuestionInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.BitmapManager;
import com.nortefen.util.NetUtil;
import com.nortefen.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewQuesListInfoActivity extends FragmentActivity implements
		ThreadCallBack, SwipeRefreshLayout.OnRefreshListener {

	ListView listView;
	TextView title;
	LinearLayout centerLayout;
	SwipeRefreshLayout swipeLayout;
	ImageButton back, search;
	ViewPager pager;
	LinearLayout titleItemsLayout;
	String subject;
	HashMap<String, String> allTitleIdHashMap = new HashMap<String, String>();
	/**
	 * CurPage counts from 1, and PageSize 20 is sent with every list request; onCallbackFromThread
	 * also uses PageSize to work the page number back from the list size. iPageTotal starts at 1
	 * so that scrolling requests no second page before the first reply sets the real total.
	 */
	int CurPage = 1;
	int PageSize = 20;
	int iPageTotal = 1;
	int allCount = 0;
	HashMap map = new HashMap();
	String typeId = "";
	/**
	 * Label order is paired index by index with requireTypeList, so the nth label's tag and click
	 * use the nth category from the server.
	 */
	final String[] typeNames = { "种植", "养殖", "水产", "加工", "农资", "市场", "政策",
			"旅游", "其他" };
	String id = "";
	/**
	 * Holds the questions on screen; BindDataList replaces it on page 1 or when it is empty, and
	 * appends to it otherwise.
	 */
	ArrayList<QuestionInfo> arrayList = new ArrayList<QuestionInfo>();
	/**
	 * Holds the adapter position of the last visible row, footer included, and is compared with
	 * the footer position when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount = 20;
	QuesListViewAdapterNew adapter;
	private View loadMoreView;
	private Button loadMoreButton;
	List<String> titleList = new ArrayList<String>();
	int TITLELENGHT = 18;
	ArrayList<TextView> titleTextViews = new ArrayList<TextView>();
	ArrayList<TextView> subTitleTextViews = new ArrayList<TextView>();
	LinearLayout horizonSubLayout;
	TextView textView;
	ImageView cursor;
	/**
	 * offset is the left margin that centres the cursor in one sub-label slot, cursorLength is the
	 * cursor's layout width, and currentLoc is the slot the cursor sits under, where the next
	 * animation starts.
	 */
	int offset;
	int currentLoc = 0;
	int cursorLength;
	private TextView slideTitleTextView;
	private ViewGroup group;
	private ImageView[] tips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_layout_without_pager);
		initViews();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		// The launching intent is expected to carry a "subject" extra, which becomes the page
		// title.
		String subject = getIntent().getExtras().getString("subject");
		title.setText(subject);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		getLayoutInflater().inflate(R.layout.view_info_list, centerLayout);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeLayout.setOnRefreshListener(this);
		back = (ImageButton) findViewById(R.id.back);
		search = (ImageButton) findViewById(R.id.right_bt);
		search.setBackground(getResources().getDrawable(R.drawable.bt_search));
		search.setVisibility(View.VISIBLE);
		titleItemsLayout = (LinearLayout) findViewById(R.id.horizon_lable);
		horizonSubLayout = (LinearLayout) findViewById(R.id.horizon_sub_lable);
		cursor = (ImageView) findViewById(R.id.cursor2);
		initTypeData();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewQuesListInfoActivity.this,
						SearchQuesListInfoActivity.class);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setBackgroundColor(getResources().getColor(R.color.light_grey));
		// The request is asynchronous, so its reply reaches BindDataList only after the adapter
		// below is set; offline, initData has already filled arrayList from the database, and the
		// adapter created next wraps that same list.
		initData(typeId);
		adapter = new QuesListViewAdapterNew(NewQuesListInfoActivity.this,
				arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// Fills APIContants.APPUSERINFO from saved preferences, if it is still null,
				// before the detail screen opens.
				loadUserInfo();
				QuestionInfo item = (QuestionInfo) parent
						.getItemAtPosition(position);
				Intent itIntent = new Intent(NewQuesListInfoActivity.this,
						NewQuesDetailViewActivity.class);
				// Each field of the tapped item is copied into an extra, with the numeric _id
				// turned into a string.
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
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: rows 10 to 29 on screen give 10 + 20 - 1 = 29.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = adapter.getCount() - 1;
				// the footer view sits one position after the last item
				int lastIndex = itemsLastIndex + 1;
				// Example: with 40 items the footer sits at position 40, so a page is requested
				// only when scrolling stops with the footer as the last visible row and CurPage is
				// below iPageTotal; the button text changes even when no page is left.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {
					loadMoreButton.setText("正在加载中...");
					if (CurPage < iPageTotal) {
						CurPage++;
						getDataListFromNet(typeId);
					}
				}
			}
		});
	}

	/**
	 * requireTypeList holds the top-level categories, and requireTypeSubList holds each one's
	 * child categories at the same index; both may be the shared lists from APIContants.
	 */
	ArrayList<ClassInfo> requireTypeList = new ArrayList<ClassInfo>();
	ArrayList<ArrayList<ClassInfo>> requireTypeSubList = new ArrayList<ArrayList<ClassInfo>>();

	public void initTypeData() {
		// An already filled static list is reused, so the category request is made only while that
		// list is empty.
		if (APIContants.requireTypeList.size() > 0) {
			requireTypeList = APIContants.requireTypeList;
			requireTypeSubList = APIContants.requireTypeSubList;
			initTitleItems("");
		} else {
			getTypeDataFromNet();
		}
	}

	public void getTypeDataFromNet() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// PageSize 100 asks for the whole category list in one request, whose reply comes back as
		// task 16.
		hashMap.put("PageSize", "100");
		ThreadManger
				.exeTask(this, 16, hashMap, APIContants.Url_GetRequireTypeList,
						false);
	}

	public ImageView initImageViews(String imageString) {
		ImageView imageView = new ImageView(this);
		BitmapManager.INSTANCE.loadBitmap(imageString, imageView);
		return imageView;
	}

	/**
	 * 初始化HorizonalLable
	 * 
	 * @param subject
	 *            标题
	 */
	public void initTitleItems(String subject) {
		int typesize = typeNames.length;
		WindowUtil.getInstance(this);
		int itemWidth = WindowUtil.getWindowWidth()
				/ typesize;
		for (int index = 0; index < typesize; index++) {
			// Label n is paired with requireTypeList entry n, so that list must hold at least as
			// many entries as typeNames.
			final ClassInfo type = requireTypeList.get(index);
			textView = new TextView(titleItemsLayout.getContext());
			textView.setText(typeNames[index]);
			textView.setTag(type);
			textView.setPadding(10, 10, 10, 10);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setTextSize(18);
			titleTextViews.add(textView);
			titleItemsLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is found by identity in titleTextViews and matches the index in
					// requireTypeList and requireTypeSubList.
					int pos = titleTextViews.indexOf(v);
					setTitleCheckedBg(pos);
					ArrayList<ClassInfo> subListinfo = requireTypeSubList
							.get(pos);
					// A category with children shows the sub-label row, where initSubTile sets
					// typeId to the first child; a category without children uses its own id and
					// hides the sub-row and the cursor.
					if (subListinfo.size() > 0) {
						initSubTile(pos);
					} else {
						typeId = requireTypeList.get(pos).getClassId();
						horizonSubLayout.setVisibility(View.GONE);
						cursor.setVisibility(View.GONE);
					}
					CurPage = 1;
					// initData adds a new footer, so the old one is removed first to avoid
					// stacking footers.
					listView.removeFooterView(loadMoreView);
					initData(typeId);
				}
			});
		}

	}

	/**
	 * 初始化子标题列表，如果有的话
	 * 
	 * @param pos
	 */
	public void initSubTile(int pos) {
		// Old sub-labels are cleared from both the list and the layout, so indexOf in a click
		// finds positions in the new row only.
		subTitleTextViews.clear();
		final ArrayList<ClassInfo> infos = requireTypeSubList.get(pos);
		int size = infos.size();
		initCursor(size);
		horizonSubLayout.removeAllViewsInLayout();
		horizonSubLayout
				.setBackgroundColor(getResources().getColor(R.color.light_grey));
		horizonSubLayout.setVisibility(View.VISIBLE);
		for (ClassInfo type : infos) {
			textView = new TextView(titleItemsLayout.getContext());
			textView.setText(type.getClassName());
			textView.setTag(type);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(4, 8, 4, 8);
			textView.setTextColor(getResources().getColor(
					R.color.list_view_title));
			textView.setTextSize(16);
			WindowUtil.getInstance(this);
			// Each sub-label gets an equal share of the window width; for example, 4 children on a
			// 1080 px window give 270 px each.
			int width = WindowUtil.getWindowWidth()
					/ infos.size();
			textView.setWidth(width);
			subTitleTextViews.add(textView);
			horizonSubLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = subTitleTextViews.indexOf(v);
					setSubTitleCheckedBg(pos);
					ClassInfo info = infos.get(pos);
					typeId = info.getClassId();
					CurPage = 1;
					listView.removeFooterView(loadMoreView);
					initData(typeId);
				}
			});
		}
		// The first child is selected by default, which also animates the cursor from currentLoc
		// to slot 0.
		setSubTitleCheckedBg(0);
		typeId = infos.get(0).getClassId();
	}

	/**
	 * 根据条目个数初始化cursor位置
	 * 
	 * @param total
	 */
	public void initCursor(int total) {
		// total is the number of sub-labels, and zero leaves the cursor as it was. Example: a 1080
		// px screen, 4 slots and a 100 px cursor give offset (270 - 100) / 2 = 85, centring the
		// cursor in the first slot.
		if (total > 0) {
			cursor.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			cursorLength = cursor.getLayoutParams().width;
			offset = (screenW / total - cursorLength) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			cursor.setImageMatrix(matrix);
		}
	}

	/**
	 * 切换子标题，设置动画
	 */
	public void setImgeViewAnimation(int pos) {
		// A slot is offset * 2 + cursorLength wide, so with the numbers above, moving from slot 0
		// to slot 2 translates the cursor from 85 to 270 * 2 + 85 = 625.
		Animation animation = new TranslateAnimation((offset * 2 + cursorLength)
				* currentLoc + offset, (offset * 2 + cursorLength) * pos
				+ offset, 0, 0);
		currentLoc = pos;
		// Fill-after keeps the cursor at its end position, which currentLoc has just recorded as
		// the next start.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param position
	 */
	public void setTitleCheckedBg(int position) {
		// Every label is reset to black on white before the chosen one is highlighted, so only one
		// appears selected.
		for (TextView textView : titleTextViews) {
			textView.setTextColor(getResources().getColor(R.color.black));
			textView.setBackgroundColor(getResources()
					.getColor(R.color.white));
		}
		TextView tv = titleTextViews.get(position);
		tv.setTextColor(getResources().getColor(R.color.activity_sub_title));
		tv.setBackgroundColor(getResources().getColor(R.color.light_grey));
	}

	/**
	 * 设置子标题颜色
	 * 
	 * @param position
	 */
	public void setSubTitleCheckedBg(int position) {
		for (TextView textView : subTitleTextViews) {
			textView.setTextColor(getResources().getColor(
					R.color.list_view_title));
		}
		// Besides turning the chosen sub-label green, this slides the cursor under its slot.
		TextView tv = subTitleTextViews.get(position);
		tv.setTextColor(getResources().getColor(R.color.green));
		setImgeViewAnimation(position);

	}

	/**
	 * 初始化加载数据
	 */
	public void initData(String typeId) {
		// With no network a toast is shown and the list is rebuilt from the saved questions;
		// selectAll is given no typeId, so the category filter does not apply there.
		if (NetUtil.isNetActive(this)) {
			getDataListFromNet(typeId);
		} else {
			DisplayToast("请打开网络连接");
			arrayList = QuestionDBUtils.selectAll(this);
			adapter = new QuesListViewAdapterNew(NewQuesListInfoActivity.this,
					arrayList);
			listView.setAdapter(adapter);
		}
		// The footer is there offline too, for the replies once the network is back.
		initLoadMoreView();
	}

	/**
	 * The refresh spinner started here is stopped in BindDataList, or in onCallbackFromThread when
	 * the request fails.
	 */
	public void getDataListFromNet(String typeId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The request carries the current CurPage, PageSize and category id, and its reply comes
		// back as task 21.
		hashMap.put("CurPage", CurPage + "");
		hashMap.put("PageSize", PageSize + "");
		hashMap.put("FAQInfoType", typeId);
		ThreadManger
				.exeTask(this, 21, hashMap, APIContants.URL_GetQuesListInfo, false);
		swipeLayout.setRefreshing(true);
	}

	/**
	 * 添加更多视图
	 */
	public void initLoadMoreView() {
		// Each call inflates a new footer and overwrites the field, so label clicks remove the old
		// footer before calling initData.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载...");
				// Each tap asks for the next page; onCallbackFromThread removes the footer once
				// the last page has arrived.
				CurPage++;
				getDataListFromNet(typeId);
			}
		});
		listView.addFooterView(loadMoreView);
	}

	/**
	 * Page 1, or a reply to an empty list, replaces the adapter and saves each fetched question to
	 * the database; later pages are appended to the existing adapter and are not saved.
	 */
	private void BindDataList(ResultData objData) {
		swipeLayout.setRefreshing(false);
		ArrayList templist = objData.getArrayList();
		if (templist != null && arrayList != null
				&& (arrayList.size() == 0 || CurPage == 1)) {
			arrayList = templist;
			adapter = new QuesListViewAdapterNew(
					NewQuesListInfoActivity.this, arrayList);
			listView.setAdapter(adapter);
			for (QuestionInfo info : arrayList) {
				QuestionDBUtils.save(this, info);
			}
		} else {
			for (int i = 0; i < templist.size(); i++) {
				adapter.addNewsItem((QuestionInfo) templist.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// A reply counts as success only with a non-null list and error flag 0; task 21 is a
		// question page and task 16 is the category list.
		if (resultData != null && resultData.getArrayList() != null
				&& 0 == resultData.getErrFlag()) {
			if (21 == taskId) {
				loadMoreButton.setText("加载更多...");
				BindDataList(resultData);
				PageInfo pageInfo = (PageInfo) resultData.getObjT();
				// The totals arrive as strings in the PageInfo object. Example: with 3 pages in
				// total, once page 3 arrives the test 3 < 4 removes the footer.
				allCount = Integer.parseInt(pageInfo.getItemCount());
				iPageTotal = Integer.parseInt(pageInfo.getTotlePage());
				if (iPageTotal < CurPage + 1) {
					listView.removeFooterView(loadMoreView);
				}
			} else if (16 == taskId) {
				getAllClasses(resultData.getArrayList());
				initTitleItems("");
			}
		} else {
			// The counter goes back to the last page shown, so the failed page is asked for again.
			swipeLayout.setRefreshing(false);
			if (21 == taskId)
				CurPage = (arrayList.size() - 1) / PageSize + 1;
			// Error flag 2 gets its own message, and every other failure, a null reply included,
			// gets the generic one.
			if (resultData != null && resultData.getErrFlag() == 2) {
				DisplayToast("请检查网络状态!");
			} else {
				DisplayToast("网络连接错误!");
			}
		}
	}

	public void DisplayToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onRefresh() {
		// Refresh reloads page 1 of the current typeId, and BindDataList then replaces the list
		// because CurPage is 1.
		CurPage = 1;
		// The footer comes back if the last page had removed it.
		listView.removeFooterView(loadMoreView);
		listView.addFooterView(loadMoreView);
		getDataListFromNet(typeId);
	}

	/**
	 * Top-level categories are those at depth "2" whose parent id is "1". Each one's children are
	 * all entries whose parent id equals its class id, collected in the same order, so
	 * requireTypeSubList index n belongs to requireTypeList index n. The results are stored in
	 * APIContants so that initTypeData reuses them next time; if the static list is already
	 * filled, nothing is rebuilt.
	 */
	public void getAllClasses(ArrayList<ClassInfo> allInfo) {
		if (APIContants.requireTypeList.size() == 0) {
			for (ClassInfo info : allInfo) {
				if (info.getDepth().equals("2")
						&& info.getParentID().equals("1")) {
					requireTypeList.add(info);
				}
			}
			for (ClassInfo info : requireTypeList) {
				ArrayList<ClassInfo> tempList = new ArrayList<ClassInfo>();
				for (ClassInfo cinfo : allInfo) {
					if (cinfo.getParentID().equals(info.getClassId())) {
						tempList.add(cinfo);
					}
				}
				requireTypeSubList.add(tempList);
			}
			APIContants.requireTypeList = requireTypeList;
			APIContants.requireTypeSubList = requireTypeSubList;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu Mobile Statistics calls in onResume and onPause come as a pair so the page's
		// visit can be measured.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Runs only while APPUSERINFO is null; missing preference keys become empty strings, so a user
	 * object exists afterwards either way.
	 */
	public void loadUserInfo() {
		if (APIContants.APPUSERINFO == null) {
			SharedPreferences preferences = getSharedPreferences(
					"appuserInfo", Context.MODE_PRIVATE);
			String id = preferences.getString("id", "");
			String nameStr = preferences.getString("name", "");
			String phoneStr = preferences.getString("phone", "");
			APPUserInfo appUserInfo = new APPUserInfo();
			appUserInfo.setID(id);
			appUserInfo.setPhone(phoneStr);
			appUserInfo.setUserName(nameStr);
			APIContants.APPUSERINFO = appUserInfo;
		}
	}

}
