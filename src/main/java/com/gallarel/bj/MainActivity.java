/*
 * Main menu screen of the app. On start it binds nine image buttons, sets the statistics channel,
 * creates the working directory, copies the bundled database and images on a worker thread, and
 * asks the server about updates on another worker thread. Clicks open the matching activity; two
 * modules first require a login stored in SharedPreferences, and every opened module is reported
 * to the server through ThreadManger. Worker threads never touch dialogs directly but post
 * messages to mHandler, which shows the update dialog, drives the download progress and launches
 * the package installer. The download fields are shared between openDownLoadDialog, the download
 * thread and mHandler, so the dialog must exist before a download starts.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.AppUpdateInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.NetManger;
import com.nortefen.net.ParseManger;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.FileUtils;
import com.nortefen.util.SystemUtil;
import com.nortefen.util.WindowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * One instance handles the clicks of all nine buttons and receives ThreadManger results as the
 * ThreadCallBack passed in submitModuleClickToServer.
 */
public class MainActivity extends Activity implements View.OnClickListener,ThreadCallBack{
	ImageButton bt_djwd;
	ImageButton bt_yyzj;
	ImageButton bt_dhlx;
	ImageButton bt_qqql;
	ImageButton bt_wtjj;
	ImageButton bt_spwd;
	ImageButton bt_wyly;
	ImageButton bt_tpxw;
	ImageButton bt_splb;
	boolean isExit;
	/**
	 * Rebuilt from SharedPreferences on every checkUserLogin call, whether or not the user is
	 * logged in.
	 */
	APPUserInfo appUserInfo;
	String appUserId = "13";
	/**
	 * Set to 1 or 3 just before openAlertDialog, then forwarded as the "activity_type" extra to
	 * UserLoginActivity so the login screen knows which module asked for it.
	 */
	int activity_type;
	/**
	 * Filled only when bt_spwd is clicked; onActivityResult reuses whatever value the last such
	 * click left here.
	 */
	String packageName;
	/**
	 * Request codes that onActivityResult compares to decide which module to open once a login
	 * screen returns.
	 */
	final int VIDEOCONTACT = 1;
	final int VOICECONTACT = 2;
	/**
	 * Maps the module name strings passed to submitModuleClickToServer to the server IDs; a name
	 * with no entry sends a null ID.
	 */
	HashMap<String,String>moduleMap = APIContants.ModuleMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		// Views are bound before anything else so that no click can reach onClick with unassigned
		// button fields.
		initViews();	
		StatService.setAppChannel(this, APIContants.CHANNEL_NAME, true);
		// Must run before copyFile, because checkDB creates its DB folder inside this directory
		// with mkdir, which does not create missing parents.
		makeDir(APIContants.DIRPath);
		// Both this copy and the update check run on their own threads, so onCreate returns
		// without waiting for either.
		copyFile();
		CheckAppUpdate();
		
	}
	
	public void copyFile(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				checkDB();
			}
		}).start();
		
	}
	
	/**
	 * Runs on the copyFile worker thread. The DB folder is the only first-run marker: the raw
	 * database and the asset images are copied only when it is absent, so deleting it forces a
	 * fresh copy on the next launch.
	 */
	public void checkDB(){
		File dbDir = new File(APIContants.DIRPath + "DB");
		if(!dbDir.exists()){
			dbDir.mkdir();
			FileUtils.copyFile(this, R.raw.bjnkrx, APIContants.DIRPath + "DB/bjnkrx.db");
			FileUtils.CopyAssets(this, "images" , APIContants.DIRPath);
		}
	}
	/**
	 * Creates at most the last path segment, and its result is not checked; an existing directory
	 * is left untouched.
	 */
	public void makeDir(String path){
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdir();
		}
	}
	public void initViews(){
		bt_djwd = (ImageButton) findViewById(R.id.bt_djwd);
		bt_yyzj = (ImageButton) findViewById(R.id.bt_yyzj);
		bt_dhlx = (ImageButton) findViewById(R.id.bt_dhlx);
		bt_qqql = (ImageButton) findViewById(R.id.bt_qqql);
		bt_wtjj = (ImageButton) findViewById(R.id.bt_wtjj);
		bt_spwd = (ImageButton) findViewById(R.id.bt_spwd);
		bt_wyly = (ImageButton) findViewById(R.id.bt_wyly);
		bt_tpxw = (ImageButton) findViewById(R.id.bt_tpxw);
		bt_splb = (ImageButton) findViewById(R.id.bt_splb);
		bt_djwd.setOnClickListener(this);
		bt_yyzj.setOnClickListener(this);
		bt_dhlx.setOnClickListener(this);
		bt_qqql.setOnClickListener(this);
		bt_wtjj.setOnClickListener(this);
		bt_spwd.setOnClickListener(this);
		bt_wyly.setOnClickListener(this);
		bt_tpxw.setOnClickListener(this);
		bt_splb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the bt_djwd and bt_spwd branches check the login; every branch that opens a module
		// reports its name to the server before starting it, and the "subject" extra carries the
		// same name to the target activity.
		switch (v.getId()) {
		case  R.id.bt_djwd:
			if(checkUserLogin()){
				//对讲问答
				Intent intent_djwd = new Intent(MainActivity.this,ChatListInfoActivity.class);	
				intent_djwd.putExtra("subject", "对讲问答");
				submitModuleClickToServer("对讲问答");
				startActivity(intent_djwd);
			}else{
				// Value 1 tells UserLoginActivity that the login was requested by the bt_djwd
				// module.
				activity_type = 1;
				openAlertDialog();
			}
			break;
		case R.id.bt_yyzj:			
			//预约专家
			Intent intent_yyzj = new Intent(MainActivity.this,ExpertOrderActivity.class);	
			intent_yyzj.putExtra("subject", "预约专家");
			submitModuleClickToServer("预约专家");
			startActivity(intent_yyzj);
			break;
		case  R.id.bt_dhlx:
			//电话连线
			Intent intent_dhlx = new Intent(MainActivity.this,ExpertsListInfoActivity.class);	
			intent_dhlx.putExtra("subject", "电话连线");
			submitModuleClickToServer("电话连线");
			startActivity(intent_dhlx);
			break;
		case  R.id.bt_qqql:
			//QQ群聊
			Intent intent_qqql = new Intent(MainActivity.this,JionInQQGroupActivity.class);	
			intent_qqql.putExtra("subject", "QQ群聊");
			submitModuleClickToServer("QQ群聊");
			startActivity(intent_qqql);
			break;
		case  R.id.bt_wtjj:
			//问题集锦
			Intent intent_wtjj = new Intent(MainActivity.this,NewQuesListInfoActivity.class);	
			intent_wtjj.putExtra("subject", "问题集锦");
			submitModuleClickToServer("问题集锦");
			startActivity(intent_wtjj);
			break;
		case  R.id.bt_spwd:
			//视频问答
			packageName = SystemUtil.getPackgeName(MainActivity.this, "Gallarel.apk");
			// An empty name from SystemUtil means no package was found; both that case and a
			// package that is not installed fall through to the download offer below.
			if(packageName.length() > 0 && SystemUtil.isAvilible(MainActivity.this, packageName) ){
				//双向视频客户端  已经安装
				if(checkUserLogin()){//用户登陆了
					//启动视频客户端
					submitModuleClickToServer("视频问答");
					Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
					startActivity(launchIntent);
				}else{//用户未登陆
					// Value 3 marks a login request coming from the video module.
					activity_type = 3;
					openAlertDialog();
				}
			}else{
				//双向视频客户端 未安装
				Toast.makeText(MainActivity.this, "您未安装双向视频APP", Toast.LENGTH_LONG).show();
				// Type 2 hides the extra text line in the dialog and, when confirmed, reports the
				// "双向视频APP" module after the download starts.
				openUpdateDialog(APIContants.API_VideoAPP_URL ,2, "下载安装","请安装双向视频APP" , "下    载");	
			}
			break;
		case  R.id.bt_wyly:
			//我要留言
			Intent intent_wyly = new Intent(MainActivity.this,LeaveMessageActivity.class);	
			intent_wyly.putExtra("subject", "我要留言");
			submitModuleClickToServer("我要留言");
			startActivity(intent_wyly);
			break;
		case  R.id.bt_tpxw:
			//图片新闻
			Intent intent_tpxw = new Intent(MainActivity.this,ImageListViewActivity.class);
			intent_tpxw.putExtra("subject", "图片新闻");
			submitModuleClickToServer("图片新闻");
			startActivity(intent_tpxw);
			break;
		case  R.id.bt_splb:
			//视频列表
			Intent intent_splb = new Intent(MainActivity.this,VideoListInfoActivity.class);
			intent_splb.putExtra("subject", "视频列表");
			submitModuleClickToServer("视频列表");
			startActivity(intent_splb);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Reads id, name and phone from the "appuserInfo" preferences, with missing keys becoming "".
	 * As a side effect it publishes a new APPUserInfo to APIContants.APPUSERINFO on every call.
	 * The user counts as logged in exactly when id is non-empty, so a stored id of "" returns
	 * false.
	 */
	public boolean checkUserLogin(){
		SharedPreferences preferences = getSharedPreferences("appuserInfo", Context.MODE_PRIVATE);
		String id = preferences.getString("id", "");
		String nameStr = preferences.getString("name", "");
		String phoneStr = preferences.getString("phone", "");
		appUserInfo = new APPUserInfo();
		appUserInfo.setID(id);
		appUserInfo.setPhone(phoneStr);
		appUserInfo.setUserName(nameStr);
		APIContants.APPUSERINFO = appUserInfo;
		if(id.length() == 0){
			return false;
		}else{	
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than RESULT_OK leaves the menu as it is for both request codes.
		if(requestCode == VOICECONTACT){//对讲问答用户登陆界面返回
			if(resultCode == RESULT_OK){
				Intent intent_djwd = new Intent(MainActivity.this,ChatListInfoActivity.class);	
				intent_djwd.putExtra("subject", "对讲问答");
				startActivity(intent_djwd);
			}
		}else if(requestCode == VIDEOCONTACT){//双向视频用户登陆界面返回
			if (resultCode == RESULT_OK) {
				 //RESULT_OK 为从另一个activity传来的返回码 
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);//启动视频客户端
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
				startActivity(launchIntent);   		
			}
		}
	} 
	
	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		
	}
	public void DisplayToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Builds the login prompt from the shared dialog layout and sizes it to 80% by 60% of the
	 * window; for example, a 1080x1920 window gives an 864x1152 dialog. Only the positive button
	 * gets a listener.
	 */
	public void openAlertDialog(){
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_my_alertdialog, null);
		AlertDialog.Builder builder =  new AlertDialog.Builder(MainActivity.this) ;
		builder.setView(textEntryView) ;
		final AlertDialog myDialog = builder.create(); 
		myDialog.show();
		 // 注意：弹出框必须后调用 
		// 更改弹出框大小
		WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
		int width = WindowUtil.getInstance(this).getWindowWidth();
		int height = WindowUtil.getInstance(this).getWindowHeight();
		lp.width = (int) (width*0.8);
		lp.height = (int) (height * 0.6);
		myDialog.getWindow().setAttributes(lp);
		TextView title = (TextView) textEntryView.findViewById(R.id.title);
		title.setText("提示");
		TextView content = (TextView) textEntryView.findViewById(R.id.content);
		content.setText("请登录");
		TextView content_ps = (TextView) textEntryView.findViewById(R.id.content_ps);
		content_ps.setText("本功能仅限注册用户");

		
		//登录按钮
		Button agree =  (Button) textEntryView.findViewById(R.id.positiveButton);
		agree.setText("登    录");
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,UserLoginActivity.class);
				// Passes the module code set in onClick, so the login screen can tell which
				// feature triggered it.
				intent.putExtra("activity_type", activity_type); 
				startActivity(intent);
				myDialog.dismiss();
			}
		});
		
	}	
	

	//确认提示弹出框
	protected void openUpdateDialog(final String link, final int type , String titleStr ,String verinfo , String btStr) {
    	// Shared by the update offer (type 1, queued from mHandler) and the video app download
    	// offer (type 2, from onClick); link is the file that download fetches once the user
    	// confirms.
    	LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_my_alertdialog, null) ;
		AlertDialog.Builder builder =  new AlertDialog.Builder(MainActivity.this) ;
		builder.setView(textEntryView) ;
		final AlertDialog myDialog = builder.create(); 
		myDialog.show();
		// 注意：弹出框必须后调用 
		// 更改弹出框大小
		WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
		int width = WindowUtil.getInstance(this).getWindowWidth();
		int height = WindowUtil.getInstance(this).getWindowHeight();
		lp.width = (int) (width*0.8);
		lp.height = (int) (height * 0.6);
		myDialog.getWindow().setAttributes(lp);
		TextView title = (TextView) textEntryView.findViewById(R.id.title);
		 title.setText(titleStr);
		TextView content = (TextView) textEntryView.findViewById(R.id.content);
		content.setText(verinfo);
		TextView content_ps = (TextView) textEntryView.findViewById(R.id.content_ps);
		if(type== 2){
			content_ps.setVisibility(View.GONE);
		}
		
		//确定更新按钮
		Button agree =  (Button) textEntryView.findViewById(R.id.positiveButton);
		agree.setText(btStr);
		agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
	    		// openDownLoadDialog must come first, because the download thread and mHandler use
	    		// the progressBar, textView and dialog_download it creates.
	    		openDownLoadDialog();
	    		download(link);	    		
	    		if(type == 2){
	    			submitModuleClickToServer("双向视频APP");
	    		}
				myDialog.cancel();
			}

		});
	}
	/*--------------------下载相关----------------*/
	Dialog dialog_download;
	/**
	 * textView, progressBar and dialog_download are replaced on each openDownLoadDialog call; the
	 * download thread and mHandler always use the latest ones.
	 */
	TextView textView;
	ProgressBar progressBar;
	/**
	 * Content length reported by the server; HttpURLConnection gives -1 when the size is unknown,
	 * and mHandler divides by this value to get the percentage.
	 */
	int length;
	/**
	 * Written by the download thread and read back by mHandler to rebuild the installer path, so
	 * both sides point to the same file.
	 */
	String fileName;
	protected void openDownLoadDialog() {
		View view = getLayoutInflater().inflate(R.layout.download, null);
    	dialog_download = new AlertDialog.Builder(this).setView(view).create();
    	textView = (TextView) view.findViewById(R.id.textView);
    	progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    	dialog_download.show();
	}
	/**
	 * Streams link to external storage on a new thread and reports only through mHandler messages;
	 * a null or empty link makes the thread end without sending any message.
	 */
	private void download(final String link){
		
		new Thread( new Runnable() {
			@Override
			public void run() {
				if (link != null && !"".equals(link)) {
					try {
						URL url = new URL(link);
						// 打开连接
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						//连接之后返回一个输入流
						InputStream is = conn.getInputStream();
						//获取文件大小
						length = conn.getContentLength();
						//设置进度条的最大值
						progressBar.setMax(length);
						fileName = link.substring(link.lastIndexOf("/")+1,link.lastIndexOf(".") > link.lastIndexOf("/") ? link.lastIndexOf(".") : link.length());
						fileName += ".apk";
						//在sd卡上生成一个路径的对象
						File path = Environment.getExternalStorageDirectory();
						//自己起一个名字
						File file = new File(path, fileName);
						//判断文件在sd卡上是否存在，不存在则创建
						if (!file.exists()) {
							// Creates missing parent folders and an empty file; an existing file
							// is truncated when the output stream opens below.
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						//打开一个输出流，带到本地的输出流
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0; // 保存读到的字节个数
						int downLength = 0;
						
						//当读到的buffer 等于-1 的时候，意味着所有的已经读完了
						while ((len = is.read(buffer, 0, 1024)) != -1) {
							fos.write(buffer, 0, len);
							// 下载的长度
							downLength += len;
							Message msg = new Message();
							msg.what = 2; // 进度条下载
							msg.getData().putInt("size", downLength);
							mHandler.sendMessage(msg);
						}
						//把所有数据都指定到输出流上，输出
						fos.flush();
						fos.close();
						is.close();
						conn.disconnect();
						Message msg = new Message();
						msg.what = 2;
						// arg1 set to 1 is the only signal mHandler uses to close the dialog and
						// start the installer; the per-chunk messages leave arg1 at 0.
						msg.arg1 = 1; // 下载完成，不论服务器是否给出文件大小
						msg.getData().putInt("size", downLength);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, from opening the connection to writing the file, becomes
						// message 3, which closes the progress dialog and shows a network error
						// toast.
						mHandler.sendEmptyMessage(3);
					}
				}
			}
			
		}).start();
	}
	
	/**
	 * Hands the downloaded file to the system installer through an ACTION_VIEW intent with a file
	 * Uri and the APK MIME type; NEW_TASK starts the installer in its own task.
	 */
	protected void startSetUp(String path) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		//给定一个本地文件路径，以及类型
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Sends the module ID to the server as task 38, with results going to onCallbackFromThread.
	 * "Type" is "1" only when checkUserLogin succeeds and is omitted otherwise, and that check
	 * also refreshes APIContants.APPUSERINFO.
	 */
	public void submitModuleClickToServer(String moduleName){
		HashMap<String, String>hashMap = new HashMap<String, String>();
		hashMap.put("ID", moduleMap.get(moduleName));
		if(checkUserLogin()){
			hashMap.put("Type", "1");
		}
		ThreadManger.exeTask(MainActivity.this, 38, hashMap, APIContants.URL_SumitModuleClick, false);
	}
	/**
	 * Created during field initialization on the main thread, so it is bound to the main looper
	 * and every message from the worker threads is handled on the UI thread.
	 */
	Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	String link = msg.getData().getString("APKPath");
            	String verInfo = msg.getData().getString("VersionInfo");
            	openUpdateDialog(link,1, "版本更新","发现新版本（V" + verInfo + "）" , "更    新");
                break;
            case 2: {
            	int size = msg.getData().getInt("size");
            	progressBar.setProgress(size);
            	// The percentage comes from the running total over the content length; for
            	// example, 512000 of 1024000 bytes gives 0.5 and shows "已下载50%".
            	float num = (float)size/length;
            	int percent = (int)(num*100);
            	textView.setText("已下载"+percent+"%");
                if (msg.arg1 == 1) {
                	textView.setText("下载完成");
                	dialog_download.dismiss();
                	// Rebuilds the same external storage path the download thread wrote to, using
                	// the shared fileName.
                	String path = Environment.getExternalStorageDirectory() + File.separator + fileName;
                	startSetUp(path);// 安装最新版本
                }
                break;
			}
            case 3:
                dialog_download.dismiss();
                Toast.makeText(MainActivity.this, "网络连接错误!", Toast.LENGTH_LONG).show();
                break;
            case -1:
                Toast.makeText(getParent(), "已是最新版本！", Toast.LENGTH_LONG).show();
                break;
           
            default:
                break;
            }
            super.handleMessage(msg);
			isExit = false;
        }        
    };
   
    /**
     * Asks UpdatePath with V "1.4" and Type "2". An empty response posts nothing. A null result, a
     * non-zero error flag, no pending update or any exception posts message 0, which mHandler
     * treats as its default case.
     */
    public void CheckAppUpdate(){
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			String reqUrl = APIContants.UpdatePath;
    			HashMap<String, String> hashMap = new HashMap<String, String>();
    			hashMap.put("V", "1.4");
    			hashMap.put("Type", "2");
    			try {
    				String response = NetManger.doGet(reqUrl, hashMap);
    				if (!response.equals("")) {
    					ResultData resultData = ParseManger.getAppUpdateData(response);
    					if (resultData == null || resultData.getErrFlag() != 0) {
    						Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
    					}else{		
    						AppUpdateInfo objUpdateInfo = resultData.getAppUpdateInfo();	
    						// When an update exists, message 1 carries the APK link and version
    						// text; mHandler turns "2.0", for example, into "发现新版本（V2.0）" in a
    						// type 1 dialog.
    						if(objUpdateInfo.IsUpdate){
    							Message msg = new Message();
                                msg.what = 1;
                                msg.getData()
                                        .putString("APKPath", objUpdateInfo.APKPath);
                                msg.getData().putString("VersionInfo", objUpdateInfo.VersionInfo);
                                mHandler.sendMessage(msg);
    						}else{
    							Message msg = new Message();
                                msg.what = 0;
                                mHandler.sendMessage(msg);
    						}
    					}
    				}
    			} catch (Exception e) {
    				Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
    			}
    		}
    	}).start();
    	
    }
    
}
