/*
 * Lists the questions the signed-in user has posted, split into two tabs by reply state, and loads
 * them page by page. onCreate builds the views, reads the stored user id, then asks for page 1 of
 * the first tab. getDataListFromNet sends each page request as task 30, and the answer returns
 * through onCallbackFromThread, which hands the rows to BindDataList and updates the page count.
 * CurPage, iPageTotal and typeId are shared by the tab clicks, pull-to-refresh, the scroll
 * listener and the footer button, and each of these sets CurPage before calling
 * getDataListFromNet. No request goes out until checkUserLogin has found a stored id.
 */
package com.gallarel.bj;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.gallarel.adapter.QuesListViewAdapter;
import com.gallarel.bj12396.R;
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
import com.nortefen.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyQuesListInfoActivity extends FragmentActivity implements ThreadCallBack, SwipeRefreshLayout.OnRefreshListener {
    TextView title;
    ImageButton back;
    String subject;
    LinearLayout titleItemsLayout;
    HashMap<String, String> allTitleIdHashMap = new HashMap<String, String>();
    /**
     * One-based number of the page to request; BindDataList also uses it to decide whether to
     * replace the rows or append to them.
     */
    int CurPage = 1;
    int PageSize = 20;
    /**
     * Total page count from the last successful response; the scroll listener asks for another
     * page only while CurPage is below it.
     */
    int iPageTotal = 1;
    ListView listView;
    QuesListViewAdapter adapter;
    int allCount = 0;
    HashMap map = new HashMap();
    final String[] typeNames = {"已回复", "未回复"};
    /**
     * Request state values, matched by index to typeNames, so tab 0 sends 2 and tab 1 sends 0.
     */
    final String[] typeIds = {"2", "0"};
    String typeId = typeIds[0];
    String id = "";
    ArrayList<QuestionInfo> arrayList = new ArrayList<>();
    private Button loadMoreButton;
    private View loadMoreView;
    /**
     * Adapter position of the last row on screen, kept up to date by onScroll and compared with
     * the row count when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private int visibleItemCount = 20;
    SwipeRefreshLayout swipeLayout;
    List<String> titleList = new ArrayList<String>();
    int TITLELENGHT = 18;
    LinearLayout centerLayout;
    ClassInfo classInfo;
    LinearLayout horizonSubLayout;
    TextView textView;
    ArrayList<TextView> titleTextViews = new ArrayList<TextView>();
    ArrayList<TextView> subTitleTextViews = new ArrayList<TextView>();
    ViewPager pager;
    ArrayList<ClassInfo> requireTypeList = new ArrayList<ClassInfo>();

    APPUserInfo appUserInfo;
    /**
     * Stays null until checkUserLogin finds a non-empty stored id; every fetch path checks it
     * first.
     */
    String appUserId;
    ImageView cursor;
    /**
     * Index of the tab the cursor currently sits under, which is where the next cursor animation
     * starts.
     */
    int currentLoc = 0;
    int cursorLength;
    /**
     * Gap from a tab's left edge to the centred cursor, set by initCursor.
     */
    int offset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_my_ques_list);
        initViews();
        checkUserLogin();
        initData(typeId);
    }

    public void initViews() {
        title = (TextView) findViewById(R.id.title);
        // The starting intent must carry extras, since getExtras() is dereferenced with no check;
        // this local hides the subject field, which stays null.
        String subject = this.getIntent().getExtras().getString("subject");
        title.setText(subject);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this);
        back = (ImageButton) findViewById(R.id.back);
        titleItemsLayout = (LinearLayout) findViewById(R.id.horizon_lable);
        cursor = (ImageView) findViewById(R.id.cursor1);
        // The tabs are built before checkUserLogin runs, which is why their click handler reads
        // appUserId at click time.
        initTitleItems("");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new QuesListViewAdapter(this, arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionInfo item = (QuestionInfo) parent.getItemAtPosition(position);
                Intent itIntent = new Intent(MyQuesListInfoActivity.this, QuesDetailViewActivity.class);
                // The question id is passed on as a string under the key id.
                itIntent.putExtra("id", item._id + "");
                startActivity(itIntent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With the footer attached, its position equals the row count, so lastIndex names
                // the footer: with 20 rows, stopping with position 20 visible means the user has
                // reached the end.
                int itemsLastIndex = adapter.getCount() - 1;
                int lastIndex = itemsLastIndex + 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    loadMoreButton.setText("正在加载中...");
                    // The button text changes even on the last page, but no request is made once
                    // CurPage reaches iPageTotal.
                    if (CurPage < iPageTotal) {
                        CurPage += 1;
                        getDataListFromNet(typeId);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    public ImageView initImageViews(String imageString) {
        ImageView imageView = new ImageView(this);
        BitmapManager.INSTANCE.loadBitmap(imageString, imageView);
        return imageView;

    }


    public void initTitleItems(String subject) {
        final int typesize = typeNames.length;
        // Each tab gets an equal share of the window width, so with two tabs each gets half.
        int width = WindowUtil.getInstance(this).getWindowWidth() / typesize;
        for (int i = 0; i < typesize; i++) {
            textView = new TextView(titleItemsLayout.getContext());
            textView.setText(typeNames[i]);
            textView.setPadding(10, 8, 10, 8);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTextSize(18);
            textView.setWidth(width);
            titleTextViews.add(textView);
            titleItemsLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tab's index in titleTextViews picks its typeIds entry and the cursor
                    // target.
                    int pos = titleTextViews.indexOf(view);
                    setTitleCheckedBg(pos);
                    typeId = typeIds[pos];
                    setImgeViewAnimation(pos);
                    if (appUserId != null && !appUserId.equals("")) {
                        // A new tab starts at page 1 so its rows replace the old tab's; initData
                        // attaches a fresh footer, so the current one is taken off first.
                        CurPage = 1;
                        listView.removeFooterView(loadMoreView);
                        initData(typeId);

                    }

                }


            });
        }
        setTitleCheckedBg(0);
        initCursor(typesize);

    }

    public void initCursor(int total) {
        if (total > 0) {
            cursor.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenW = dm.widthPixels;
            cursorLength = cursor.getLayoutParams().width;
            // Centres the cursor inside one tab: on a 1080-pixel screen with two tabs and a
            // 200-pixel cursor, offset = (540 - 200) / 2 = 170.
            offset = ((screenW / total) - cursorLength) / 2;
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            cursor.setImageMatrix(matrix);
        }
    }

    public void setImgeViewAnimation(int pos) {
        // One tab step is 2 * offset + cursorLength, which is the tab width; with the numbers
        // above, moving from tab 0 to tab 1 animates X from 170 to 710.
        Animation animation = new TranslateAnimation((offset * 2 + cursorLength) * currentLoc + offset, (offset * 2 + cursorLength) * pos + offset, 0, 0);
        // Stored now so the next click animates from this tab.
        currentLoc = pos;
        animation.setFillAfter(true); //True:图片停在动画结束位置
        animation.setDuration(300); //设置动画时间
        cursor.startAnimation(animation);
    }

    public void setTitleCheckedBg(int i) {

        // All tabs are reset first so only tab i keeps the highlight colour.
        for (TextView item : titleTextViews) {
            item.setTextColor(getResources().getColor(R.color.black));
        }
        TextView tv = titleTextViews.get(i);
        tv.setTextColor(getResources().getColor(R.color.activity_sub_title));

    }


    public void initData(String typeId) {
        if (appUserId != null && !appUserId.equals("")) {
            getDataListFromNet(typeId);
        }
        // The footer is attached even when nobody is logged in and nothing is fetched.
        initLoadMoreView();
    }

    public void getDataListFromNet(String typeId) {
        // Nobody is logged in: no request is sent, and a pulled spinner is stopped.
        if (appUserId == null) {
            swipeLayout.setRefreshing(false);
            return;
        }
        String reqUrl = APIContants.Url_UserQuesList;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("CurPage", CurPage + "");
        hashMap.put("PageSize", PageSize + "");
        hashMap.put("state", typeId);
        hashMap.put("UserID", appUserId);
        // Task id 30 routes the answer in onCallbackFromThread to the list-binding branch.
        ThreadManger.exeTask(this, 30, hashMap, reqUrl, false);
        // BindDataList clears the spinner when data arrives, onCallbackFromThread when the request fails.
        swipeLayout.setRefreshing(true);

    }

    public void initLoadMoreView() {
        // Each call inflates a new footer and rebinds loadMoreButton, so the field always points
        // at the footer most recently made.
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton =
                (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreButton.setText("正在加载...");
                // Unlike the scroll listener, this path does not compare CurPage with iPageTotal;
                // onCallbackFromThread takes the footer off after the last page loads.
                CurPage++;
                getDataListFromNet(typeId);
            }
        });

        listView.addFooterView(loadMoreView);
    }


    private void BindDataList(ResultData objData) {
        swipeLayout.setRefreshing(false);
        ArrayList templist = objData.getArrayList();// 绑定数据
        // Rows replace the list when page 1 comes back or nothing is shown yet; any later page is
        // appended to the current adapter.
        if (templist != null && arrayList != null && (arrayList.size() == 0 || CurPage == 1)) {
            arrayList = templist;
            // A new adapter is made for the replaced list, and the field is updated so the scroll
            // listener counts the new rows.
            adapter = new QuesListViewAdapter(this, arrayList);
            listView.setAdapter(adapter);
        } else {

            for (int i = 0; i < templist.size(); i++) {

                adapter.addNewsItem((QuestionInfo) templist.get(i));

            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCallbackFromThread(ResultData resultData, int taskId) {
        if (resultData == null || resultData.getArrayList() == null || resultData.getErrFlag() != 0) {
            // The counter goes back to the last page shown, so the failed page is asked for again.
            // An error flag of 2 shows the network-state message; any other failure shows the
            // generic connection error.
            swipeLayout.setRefreshing(false);
            // Example: with 40 rows shown and PageSize 20, 39 / 20 + 1 = 2; with none shown,
            // integer division gives -1 / 20 = 0, so the counter becomes 1.
            CurPage = (arrayList.size() - 1) / PageSize + 1;
            if (resultData != null && resultData.getErrFlag() == 2) {
                DisplayToast("请检查网络状态!");
            } else {
                DisplayToast("网络连接错误!");
            }
        } else {

            if (30 == taskId) {
                loadMoreButton.setText("加载更多...");
                listView.addFooterView(loadMoreView);
                BindDataList(resultData);
                PageInfo pageInfo = (PageInfo) resultData.getObjT();
                // Both counts arrive as strings and are parsed here; a non-numeric value throws
                // NumberFormatException.
                allCount = Integer.parseInt(pageInfo.getItemCount());
                iPageTotal = Integer.parseInt(pageInfo.getTotlePage());
                // On the last page the footer is removed: with iPageTotal 3 and CurPage 3, 3 < 4
                // holds. Otherwise it is removed and added again, which leaves it attached.
                if (iPageTotal < CurPage + 1) {
                    listView.removeFooterView(loadMoreView);
                } else {
                    listView.removeFooterView(loadMoreView);
                    listView.addFooterView(loadMoreView);
                }

            } else if (16 == taskId) {
                // An answer to task 16 rebuilds the tab row.
                initTitleItems("");
            }
        }

    }

    public void DisplayToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes BindDataList replace the list instead of appending to it.
        // getDataListFromNet sends nothing while nobody is logged in.
        CurPage = 1;
        getDataListFromNet(typeId);
    }

    //检查用户是否登录 若登录 得到用户信息
    public boolean checkUserLogin() {
        boolean b = false;
        // Reads the id, name and phone saved in the appuserInfo preferences; a missing key reads
        // as an empty string.
        SharedPreferences preferences = getSharedPreferences("appuserInfo", MODE_PRIVATE);
        String id = preferences.getString("id", "");
        String nameStr = preferences.getString("name", "");
        String phoneStr = preferences.getString("phone", "");

        APPUserInfo appUserInfo = new APPUserInfo();
        appUserInfo.setID(id);
        appUserInfo.setPhone(phoneStr);
        appUserInfo.setUserName(nameStr);
        // The user record is published to APIContants.APPUSERINFO even when no id is stored.
        APIContants.APPUSERINFO = appUserInfo;
        // Only a non-empty id counts as logged in, and it is the only case that returns true.
        if (id.length() != 0) {
            appUserId = appUserInfo.getID();
            return true;
        }
        return b;

    }

    public void openAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyQuesListInfoActivity.this).setTitle("提示")
                .setMessage("请登录查看您的回复")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(MyQuesListInfoActivity.this, UserLoginActivity.class);
                        // Opens the login screen with activity_type set to 2; either button closes
                        // the dialog.
                        intent.putExtra("activity_type", 2);
                        startActivity(intent);
                        dialogInterface.dismiss();

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and StatService.onPause are paired across this screen's resume and
        // pause to report its visits to the Baidu statistics service.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
