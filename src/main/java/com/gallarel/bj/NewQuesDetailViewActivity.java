/*
 * Shows one question with its expert answer, pictures and reply list, and lets a logged-in user
 * post a reply. initViews first fills the screen from intent extras through setData, then, if the
 * network is up, asks ThreadManger for the full detail as task 36. Results come back in
 * onCallbackFromThread, which routes them by task id: 36 refreshes the question and the replies,
 * 35 reports the outcome of a reply sent by sendToServer. The fields id and userID are shared by
 * both requests, and replys and replyAdapter are swapped out together by BindDataList.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.QuesPicGridViewAdapter;
import com.gallarel.adapter.QuesReplyListViewAdapter;
import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.MGridView;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.QuesReplyInfo;
import com.nortefen.bean.QuestionInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewQuesDetailViewActivity extends Activity implements ThreadCallBack {
	TextView title ,title_in_view,author,time,expert_name,expert_reptime,expert_answer;
	ScrollView scrollView1;
	MGridView pics;
	QuesPicGridViewAdapter adapter;
	ArrayList<String> picStrs= new ArrayList<String>();
	ListView reply_list;
	EditText reply_text;
	/**
	 * Created at construction with this list; BindDataList may later replace both the list and the
	 * adapter.
	 */
	ArrayList<QuesReplyInfo> replys=new ArrayList();
	QuesReplyListViewAdapter replyAdapter=new QuesReplyListViewAdapter(this, replys);
	Bitmap bitmap;
	ImageButton back,send;
	boolean num=false;
	String userID="";
	String id;
	/**
	 * BindDataList treats page 1 as a fresh load that replaces the whole list instead of appending
	 * to it.
	 */
	int CurPage=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_detail_layout_new);
		initViews();
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("详细信息");
		
		title_in_view = (TextView) findViewById(R.id.title_sub);
		back = (ImageButton) findViewById(R.id.back);
		
		author = (TextView) findViewById(R.id.author);
		time = (TextView) findViewById(R.id.time);
		expert_name = (TextView) findViewById(R.id.expert_name);
		expert_answer = (TextView) findViewById(R.id.expert_answer);
		expert_reptime = (TextView) findViewById(R.id.expert_reptime);
		scrollView1=(ScrollView) findViewById(R.id.scrollView1);
	
		pics=(MGridView) findViewById(R.id.pics);
		adapter=new QuesPicGridViewAdapter(this, picStrs);
		// This runs before reply_list is looked up below, so it does nothing while that is null.
		setListViewHeightBasedOnChildren(reply_list);
		pics.setAdapter(adapter);
		
		Intent intent=getIntent();
		// This id is the FAQID sent both when loading the detail and when submitting a reply.
		id=intent.getExtras().getString("Id");
		
		reply_text=(EditText) findViewById(R.id.my_reply);
		send=(ImageButton) findViewById(R.id.bt_reply);
		
		reply_list=(ListView) findViewById(R.id.reply_list);
		reply_list.setAdapter(replyAdapter);
		
		QuestionInfo quesInfo=new QuestionInfo();
		quesInfo.Name=intent.getExtras().getString("Name"); 
		quesInfo.AskContent=intent.getExtras().getString("AskContent"); 
		quesInfo.AskTime=intent.getExtras().getString("AskTime");
		quesInfo.Replier=intent.getExtras().getString("Replier");
		quesInfo.RepTime=intent.getExtras().getString("RepTime");
		quesInfo.Answer=intent.getExtras().getString("Answer");
		quesInfo.Pics=intent.getExtras().getString("Pics");
		// Pics is comma-separated, so "a.jpg,b.jpg" gives two entries; an empty string gives one
		// empty entry.
		if(quesInfo.picStrs==null){
			quesInfo.picStrs=new ArrayList<String>();
			String[] picNames=quesInfo.Pics.split(",");
			for(String picName:picNames){
				quesInfo.picStrs.add(picName);
			}
		}
		// Filling the views from the extras first means the screen has content before the task 36
		// response overwrites it.
		setData(quesInfo);
		
		if (NetUtil.isNetActive(this)) {
			getDataFromNet(id);
		}
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Posting needs a user with a non-empty ID; otherwise the login prompt opens
				// instead.
				if (APIContants.APPUSERINFO == null || TextUtils.isEmpty(APIContants.APPUSERINFO.getID())) {
					openAlertDialog();
				}else{
					 // Stored in the field because sendToServer reads userID rather than taking it
					 // as an argument.
					 userID=APIContants.APPUSERINFO.getID();
					 sendReplyToServer();
				}
			}
		});
	}
	/**
	 * 发送回复
	 */
	public void sendReplyToServer(){
		String replyStr=reply_text.getText().toString();
		// Only the length is checked, so text made only of spaces is still sent.
		if(replyStr.length()>0){
			sendToServer(replyStr);
		}else{
			Toast.makeText(NewQuesDetailViewActivity.this, "请输入回复再发送", Toast.LENGTH_LONG).show();
		}
	}
	public void sendToServer(String str){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("FAQID", id);
		hashMap.put("UserID", userID);
		hashMap.put("Content", str);
		// Task id 35 is what onCallbackFromThread matches to treat the result as a reply
		// submission.
		ThreadManger.exeTask(this, 35,
				hashMap, APIContants.Url_SubmitReply, false);
	}

	public void getDataFromNet(String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("FAQID", id);
		// Without a logged-in user, userID keeps its earlier value, which starts as the empty
		// string.
		if (APIContants.APPUSERINFO != null) {
			userID = APIContants.APPUSERINFO.getID();
		}
		hashMap.put("UserID", userID);
		hashMap.put("PageSize", "");
		hashMap.put("CurPage", "");
		ThreadManger.exeTask(NewQuesDetailViewActivity.this, 36, hashMap,
				APIContants.Url_GetQuesDetail, false);
	}

	public void DisplayToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// Error flag 0 is success; flag 2 gets the network-check toast, and any other flag or a
		// null result gets the generic connection-error toast.
		if (resultData != null && resultData.getErrFlag() == 0) {
			if (36==taskId){
				// The detail response carries the question in getObjT1, paging data in getObjT and
				// the replies in getArrayList.
				QuestionInfo info = (QuestionInfo) resultData.getObjT1();
				setData(info);
				PageInfo pageInfo = (PageInfo) resultData
						.getObjT();
				Integer.parseInt(pageInfo.getItemCount());
				Integer.parseInt(pageInfo
						.getTotlePage());
				 // Assigned before the call, so inside BindDataList replys and templist are the
				 // same list.
				 replys = resultData.getArrayList();
				 BindDataList( replys);
			}else if(35==taskId){
				// A message of "0" shows the send-failed toast; any other message shows a
				// thank-you that asks the user to refresh to see the reply.
				if(resultData.getMessage().equals("0")){
				Toast.makeText(NewQuesDetailViewActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
				}else{
				Toast.makeText(NewQuesDetailViewActivity.this, "感谢您的热心回复，刷新可查看", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (resultData != null && resultData.getErrFlag() == 2) {
				DisplayToast("请检查网络状态!");
			} else {
				DisplayToast("网络连接错误!");
			}
		}
	}
	/**
	 * With CurPage at 1, a non-null list takes the else branch: a new adapter is built on it and
	 * the list is resized to fit. A null list, or a later page with rows already held, goes to the
	 * first branch, which appends items to the current adapter.
	 */
	private void BindDataList(ArrayList templist) {
		if(templist==null||replys==null||(!(replys.size()==0||CurPage==1))){
			for (int i = 0; templist != null && i < templist.size(); i++) {
				replyAdapter.addNewsItem((QuesReplyInfo) templist.get(i));
			}
			replyAdapter.notifyDataSetChanged();
		}else{
			replys = templist;
			replyAdapter = new QuesReplyListViewAdapter(NewQuesDetailViewActivity.this,
					replys);
			reply_list.setAdapter(replyAdapter);
			setListViewHeightBasedOnChildren(reply_list);
		}
	}
	/**
	 * 列表适配高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Builds every row through the adapter, measures it with no size limit, and sums the
		// heights, so a ListView inside the ScrollView is tall enough to show all rows without
		// scrolling on its own. The adapter must be a QuesReplyListViewAdapter, or the cast fails.
		if (listView != null) {
			QuesReplyListViewAdapter listAdapter = (QuesReplyListViewAdapter) listView
					.getAdapter();
			if (listAdapter != null) {
				int totalHeight = 0;
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView
						.getLayoutParams();
				// Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 304 px,
				// no rows give 0.
				params.height = totalHeight
						+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
				listView.setLayoutParams(params);
			}
		}
	
	}
	/**
	 * 提示用户登录窗口
	 */
	public void openAlertDialog() {
		// Only "是" opens the login screen; "否" just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(NewQuesDetailViewActivity.this)
				.setTitle("提示")
				.setMessage("本功能仅限注册用户，请先登录")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(NewQuesDetailViewActivity.this,
								UserLoginActivity.class);
						intent.putExtra("activity_type", 4);
						startActivity(intent);
					}
				})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								return;

							}
						});
		builder.show();
	}
	/**
	 * A null Replier leaves expert_name as it was, while the other fields are always overwritten.
	 * A new picture adapter is built on each call, so the grid shows exactly this question's
	 * picStrs.
	 */
	public void setData(QuestionInfo quesInfo){
		title_in_view.setText(quesInfo.AskContent);
		author.setText("发布人： " + quesInfo.Name);
		time.setText(quesInfo.AskTime);
		if(quesInfo.Replier!=null){
			expert_name.setText("专家   "+ quesInfo.Replier);
		}
		expert_reptime.setText(quesInfo.RepTime);
		expert_answer.setText(quesInfo.Answer);
		adapter=new QuesPicGridViewAdapter(this, quesInfo.picStrs);
		pics.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
