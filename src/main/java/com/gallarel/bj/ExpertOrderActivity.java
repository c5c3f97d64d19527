/*
 * Lets a user book an appointment with an expert by picking an expert field from one popup list,
 * then an expert from a second, entering a mobile number, and submitting. Field and expert lists
 * arrive through network tasks that report back to onCallbackFromThread by task id: 19 for field
 * types, 13 for experts, 20 for the submission. Offline, the field list gets a single 全部 entry and
 * the expert list is filled from the local expert database. The chosen ids live in
 * expertTypeIdString and expertIdString, which the popups, the callback and submitToServer all
 * read and write. An expert passed in the intent extras is preselected.
 */
package com.gallarel.bj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.PopUpListViewAdapter;
import com.gallarel.bj12396.R;
import com.gallarel.db.ExpertDBUtils;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.MobileUtil;
import com.nortefen.util.NetUtil;
import com.nortefen.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpertOrderActivity extends FragmentActivity implements ThreadCallBack{
	
	/**
	 * Shared request parameter map; every request method clears it before filling it, so it holds
	 * only the parameters of the latest request.
	 */
	HashMap hashMap = new HashMap();

	ImageButton back;
	ImageButton submit,image_submit;
	EditText cellphone;
	EditText fixphone;
	ArrayAdapter<ClassInfo> adapter;
	ArrayAdapter<ExpertInfo> expert_adapter;

	LinearLayout ques_type_layout;
	TextView ques_type;
	LinearLayout expert_layout;
	TextView expert;
	
	LinearLayout centerLayout;
	TextView title;

	/**
	 * Field entries shown by the type popup; the popup adapter keeps this same list object, so
	 * task 19 refills it in place instead of replacing it.
	 */
	ArrayList<ClassInfo> resultArrayList = new ArrayList<ClassInfo>();
	/**
	 * Experts as ClassInfo(id, name) for the expert popup; like resultArrayList it is cleared and
	 * refilled, never reassigned, because the popup adapter holds it.
	 */
	ArrayList<ClassInfo> expertArrayList = new ArrayList<ClassInfo>();
	/**
	 * Raw expert records of the latest task-13 result; unlike the two lists above, this reference
	 * is replaced.
	 */
	ArrayList<ExpertInfo> expertInfosArrayList = new ArrayList<ExpertInfo>();
	/**
	 * Content view of whichever popup was built last; both show calls pass it as the parent view
	 * to showAtLocation.
	 */
	View popupView;
	PopupWindow listPopUpWindow;//分类选择下拉
	PopupWindow expertListPopUpWindow;
	String expertTypeIdString = "";//专家类型id
	/**
	 * Empty means no expert chosen, and submitToServer refuses to send; set from the intent, from
	 * the first expert of a task-13 result, or from a tap in the expert popup.
	 */
	String expertIdString = "";//专家id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_layout_without_pager);
		
		initViews();
		
		initData();

	}
	
	public void initViews(){
		
		//修改标题
		title = (TextView)findViewById(R.id.title);
		// The launching intent must carry extras, since getExtras() is dereferenced directly; the
		// "subject" extra becomes the screen title.
		String subject = this.getIntent().getExtras().getString("subject");
		title.setText(subject);
		
		//初始化中间部分布局
		centerLayout = (LinearLayout)findViewById(R.id.center_layout);
		// The order form is inflated into center_layout, so the findViewById calls below can reach
		// its fields only after this line.
		getLayoutInflater().inflate(R.layout.view_order_expert, centerLayout);
		
		back = (ImageButton) findViewById(R.id.back);
		ques_type = (TextView)findViewById(R.id.ques_type);
		expert = (TextView)findViewById(R.id.expert);
		
		ques_type_layout = (LinearLayout)findViewById(R.id.ques_type_layout);
		expert_layout = (LinearLayout)findViewById(R.id.expert_layout);
		
		cellphone = (EditText) findViewById(R.id.cellphone);
		fixphone = (EditText) findViewById(R.id.fixphone);
		
		submit = (ImageButton) findViewById(R.id.submit);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitToServer();
			}
		});
		
		Bundle bundle = this.getIntent().getExtras();
		String expertId = bundle.getString("expert_id");
		if(expertId != null){
			expertIdString = expertId;
		}
		
		if (NetUtil.isNetActive(this)) {
			// Online, only field types are fetched here; experts are fetched later, once a field
			// is picked.
			getDataFromNet();
		}else{
			resultArrayList.add(new ClassInfo("-1", "全部"));
			if(ExpertDBUtils.getCount(ExpertOrderActivity.this)>0){
				ArrayList<ExpertInfo> arrayList = ExpertDBUtils.selectAll(ExpertOrderActivity.this);
				for(ExpertInfo info : arrayList){
					expertArrayList.add(new ClassInfo(info.ExpertID, info.Name));
				}
			}
		}
		if(expertIdString != null){
			// The field and expert labels are filled from the expert_name and expert_field extras
			// to show the preselected expert.
			String expertNameString = bundle.getString("expert_name");
			String expertTypeString = bundle.getString("expert_field");
			ques_type.setText(expertTypeString);
			expert.setText(expertNameString);
		}
		
		ques_type_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first call this builds the popup and the shared popupView that
				// serves as the anchor here. Later calls dismiss it and restore full window
				// opacity before it is shown again.
				popUpList(1);
				listPopUpWindow.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		expert_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Experts are listed per field, so the expert popup stays closed until a field has
				// been picked on this screen.
				if(expertTypeIdString.equals("")){
					DisplayToast("请先选择专家领域");
				}else {
					popUpList(2);
					expertListPopUpWindow.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		
	}
	
	/**
	 * Puts the user's phone in the mobile field; if no user is cached in APIContants.APPUSERINFO,
	 * one is built from the "appuserInfo" preferences, with missing keys as "", and cached
	 * globally, where submitToServer reads the user id.
	 */
	public void initData(){
		
		if(APIContants.APPUSERINFO == null){
			SharedPreferences preferences = getSharedPreferences("appuserInfo", MODE_PRIVATE);
			String id = preferences.getString("id", "");
			String nameStr = preferences.getString("name", "");
			String phoneStr = preferences.getString("phone", "");
			APPUserInfo appUserInfo = new APPUserInfo();
			appUserInfo.setID(id);
			appUserInfo.setPhone(phoneStr);
			appUserInfo.setUserName(nameStr);
			APIContants.APPUSERINFO = appUserInfo;
			
			cellphone.setText(appUserInfo.getPhone());
		}else {
			APPUserInfo info = APIContants.APPUSERINFO;
			cellphone.setText(info.getPhone());
		}
		
	}
	
	/**
	 * Asks for the field type list; the result comes back as task 19.
	 */
	public void getDataFromNet(){
		
		hashMap.clear();
		// 19: 专家类型列表
		ThreadManger.exeTask(this, 19, hashMap, APIContants.URL_GetExpertTypeList, false);
	}
	
	/**
	 * Asks for the experts of one field, sent as TypeID; the result comes back as task 13 and
	 * replaces the current expert choice with the first expert.
	 */
	public void getDataFromNet(String typeId){
		
		hashMap.clear();
		hashMap.put("TypeID", typeId);
		
		// 13: 专家列表
		ThreadManger.exeTask(this, 13, hashMap, APIContants.Url_GetExpertList, false);
	}
	
	public void submitToServer(){
		
		if(expertIdString.equals("")){
			Toast.makeText(this, "请选择要预约的专家", Toast.LENGTH_LONG).show();
		}else {
			String phoneNoString = cellphone.getText().toString();
			// Input longer than 11 characters is cut to its first 11, so "138001380001234" is
			// checked as "13800138000"; shorter input gets the length toast and reaches isMobileNO
			// unchanged.
			if(phoneNoString.length() < 11){
				Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_LONG).show();
			}else {
				phoneNoString = phoneNoString.substring(0, 11);//取前11位
			}
			if (!MobileUtil.isMobileNO(phoneNoString)) {
				Toast.makeText(this, "请输入合法的11位手机号", Toast.LENGTH_LONG).show();
			}
			else {
				NetUtil.checkNetWork(this);
				
				
				hashMap.clear();
				hashMap.put("ExpertID", expertIdString);//专家id
				hashMap.put("Telephone", fixphone.getText() + "");//固定电话
				hashMap.put("Mobile", phoneNoString );//手机
				// APPUSERINFO was set in initData during onCreate, so it is present by the time
				// submit can be tapped.
				hashMap.put("UserID", APIContants.APPUSERINFO.getID());
				// This fixed value goes with every order.
				hashMap.put("FAQInfoType", "100");
				// 20: 提交专家预约
				ThreadManger.exeTask(this, 20, hashMap, APIContants.URL_SUBMIT_EXPERT_ORDER_STRING, false);
			}
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// Only errFlag 0 counts as success; errFlag 2 gives the network-state toast, and any other
		// flag or a null result gives the generic connection error.
		if(resultData!= null && resultData.getErrFlag() == 0){
			if(20 == taskId){
				// The server message "1" means the order was accepted; any other message offers a
				// retry, which runs submitToServer again with the current form values.
				if(resultData.getMessage().equals("1")){
					showDialog("预约成功", "请耐心等待专家回复");
				}else{
					new AlertDialog.Builder(this).setTitle("提示").setMessage("提交失败，继续提交？")
					.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							submitToServer();
						}
					}).setNegativeButton("取消", null).show();
				}
			}
			if(19 == taskId){
				if (null != resultData.getArrayList()) {
					// Refilled rather than replaced, so a type popup built earlier shows this list.
					resultArrayList.clear();
					resultArrayList.addAll(resultData.getArrayList());
				}
			}else if(13 == taskId){
				if(null != resultData.getArrayList()){
					expertInfosArrayList = resultData.getArrayList();
					expertArrayList.clear();
					for(ExpertInfo info : expertInfosArrayList){
						// 默认选中第一位专家
						if(expertInfosArrayList.indexOf(info)==0){
							expert.setText(info.Name);
							expertIdString = info.ExpertID;
						}
						expertArrayList.add(new ClassInfo(info.ExpertID, info.Name));
					}
				}
			}
			
		}else {
			if(resultData != null && resultData.getErrFlag() == 2){
				DisplayToast("请检查网络状态!");
			}else {
				DisplayToast("网络连接错误!");
			}
		}
	}
	
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * num 1 means the type popup, and any other value the expert popup. The first call only builds
	 * the popup; later calls dismiss it and set the window alpha back to 1, and the caller then
	 * shows it again.
	 */
	public void popUpList(int num){
		
		if(1 == num){
			if (listPopUpWindow != null) {
				listPopUpWindow.dismiss();
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		        lp.alpha = 1f;
		        this.getWindow().setAttributes(lp);
			} else {
				initListPopuptWindow();
			}
		}else {
			if(expertListPopUpWindow != null){
				expertListPopUpWindow.dismiss();
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		        lp.alpha = 1f;
		        this.getWindow().setAttributes(lp);
			}else{
				initEXpertListPopuptWindow();
			}
		}
	}
	
	// 创建一个PopuWidow对象
	void initListPopuptWindow() {
		// 获取popupwindow对象
		popupView = LayoutInflater.from(this).inflate(
				R.layout.view_popup_list, null);
		// 获取popupwindow中的listview
		ListView listView = (ListView) popupView.findViewById(R.id.listView);

		// 数据适配器
		PopUpListViewAdapter mAdapter = new PopUpListViewAdapter(this,
				resultArrayList, false);
		// 绑定数据适配器
		listView.setAdapter(mAdapter);
		// 设置popupwindow里的listView的item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes resultArrayList directly; picking a field stores its id and at once
				// fetches that field's experts.
				ClassInfo classInfo = resultArrayList.get(pos);
				ques_type.setText(classInfo.getClassName());
				expertTypeIdString = classInfo.getClassId();
				getDataFromNet(expertTypeIdString);
				listPopUpWindow.dismiss();
				
			}
		});
		// 创建一个PopuWidow对象
		listPopUpWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with the non-null background set below, let a
		// tap outside the popup dismiss it.
		listPopUpWindow.setOutsideTouchable(true);
		listPopUpWindow.setFocusable(true);
		listPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}
	
	/**
	 * Built like the type popup but over expertArrayList; a pick only stores the expert id and
	 * label, with no request.
	 */
	void initEXpertListPopuptWindow(){

		// 获取popupwindow对象
		popupView = LayoutInflater.from(this).inflate(
				R.layout.view_popup_list, null);
		// 获取popupwindow中的listview
		ListView listView = (ListView) popupView.findViewById(R.id.listView);

		// 数据适配器
		PopUpListViewAdapter mAdapter = new PopUpListViewAdapter(this,
				expertArrayList, true);
		// 绑定数据适配器
		listView.setAdapter(mAdapter);
		// 设置popupwindow里的listView的item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes expertArrayList, the same list the adapter shows.
				ClassInfo classInfo = expertArrayList.get(pos);
				expert.setText(classInfo.getClassName());
				expertIdString = classInfo.getClassId();
				expertListPopUpWindow.dismiss();
				
			}
		});
		// 创建一个PopuWidow对象
		expertListPopUpWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		expertListPopUpWindow.setOutsideTouchable(true);
		expertListPopUpWindow.setFocusable(true);
		expertListPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		
	
	}
	
	/**
	 * Shows a custom-layout dialog titled 提示, with mess and submessage as its two text lines and a
	 * button that only dismisses it.
	 */
	public void showDialog(String mess , String submessage){

		LayoutInflater factory = LayoutInflater.from(ExpertOrderActivity.this);// 提示框
		final View view = factory.inflate(R.layout.dialog_my_alertdialog, null);// 这里必须是final的
		AlertDialog.Builder builder = new AlertDialog.Builder(ExpertOrderActivity.this);
		builder.setView(view);
		final AlertDialog myDialog = builder.create();
		myDialog.show();
		// The size is set after show(), on the dialog's window: 80% of window width and 60% of
		// height, e.g. 1080x1920 gives 864x1152.
		LayoutParams lp = myDialog.getWindow().getAttributes();
		int width = WindowUtil.getInstance(ExpertOrderActivity.this).getWindowWidth();
		int height = WindowUtil.getInstance(ExpertOrderActivity.this).getWindowHeight();
		lp.width = (int) (width*0.8);
		lp.height = (int) (height*0.6);
		myDialog.getWindow().setAttributes(lp);
		TextView dialogTitle = (TextView) view.findViewById(R.id.title);
		dialogTitle.setText("提示");
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(mess);
		TextView content_ps = (TextView) view.findViewById(R.id.content_ps);
		content_ps.setText(submessage);
		
		Button agree = (Button) view.findViewById(R.id.positiveButton);
		agree.setText("确    定");
		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Baidu Mobile Stats page tracking needs onResume and onPause called in pairs.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}
}
