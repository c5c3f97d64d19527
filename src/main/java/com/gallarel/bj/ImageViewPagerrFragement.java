/*
 * Shows a four-button bottom bar and, when the update button is pressed, runs an in-app update. A
 * worker thread queries the update endpoint and posts the result to mHandler. For an available
 * update, the handler shows a dialog whose confirm button opens a progress dialog and starts a
 * second worker thread. That thread streams the APK to external storage and reports each chunk as
 * a Message. The handler updates the progress text and, on the final message, dismisses the dialog
 * and launches the package installer; length, fileName and the dialog views are shared between
 * that thread and the handler.
 */
package com.gallarel.bj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.AppUpdateInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.net.NetManger;
import com.nortefen.net.ParseManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageViewPagerrFragement extends Fragment implements
		View.OnClickListener {
	ResultData  resultData;
	ImageButton m_ib_reply;
	ImageButton m_ib_update;
	ImageButton m_ib_suggest;
	ImageButton m_ib_about;
	View        view;
	Dialog   dialog_download;
	TextView   textView;
	ProgressBar   progressBar;
	/**
	 * Content length reported by the download connection, set before any progress message is sent
	 * and used by mHandler as the percentage divisor.
	 */
	int         length;
	/**
	 * Name of the saved APK, derived from the link in download() and reused by mHandler to rebuild
	 * the install path under the external storage root.
	 */
	String    	fileName;
	boolean  isExit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// initViews reads the view field, so the inflated layout must be stored before it runs.
		view = inflater.inflate(R.layout.view_buttom_bar, container, false);
		initViews();
		return view;
	}

	/**
	 * Resets all four buttons to their normal drawables, then gives only the one at loc (0 reply,
	 * 1 suggestion, 2 update, 3 about) its underscore-suffixed variant; any other loc leaves all
	 * four normal.
	 */
	public void chageImageButtonBg(int loc) {
		m_ib_reply.setBackground(getResources().getDrawable(R.drawable.wdhf));
		m_ib_suggest.setBackground(getResources().getDrawable(R.drawable.yjfk));
		m_ib_update.setBackground(getResources().getDrawable(R.drawable.jcgx));
		m_ib_about.setBackground(getResources().getDrawable(R.drawable.gywm));
		switch (loc) {
		case 0:
			m_ib_reply.setBackground(getResources().getDrawable(
					R.drawable.wdhf_));
			break;
		case 1:
			m_ib_suggest.setBackground(getResources().getDrawable(
					R.drawable.yjfk_));
			break;
		case 2:
			m_ib_update.setBackground(getResources().getDrawable(
					R.drawable.jcgx_));
			break;
		case 3:
			m_ib_about.setBackground(getResources().getDrawable(
					R.drawable.gywm_));
			break;
		}
	}

	public void initViews() {
		m_ib_reply = (ImageButton) view.findViewById(R.id.bt_my_reply);
		m_ib_suggest = (ImageButton) view.findViewById(R.id.bt_suggestion);
		m_ib_update = (ImageButton) view.findViewById(R.id.bt_update);
		m_ib_about = (ImageButton) view.findViewById(R.id.bt_about_us);
		m_ib_about.setOnClickListener(this);
		m_ib_update.setOnClickListener(this);
		m_ib_suggest.setOnClickListener(this);
		m_ib_reply.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_my_reply:
			chageImageButtonBg(0);
			Toast.makeText(getActivity(), "my reply", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_suggestion:
			chageImageButtonBg(1);
			Toast.makeText(getActivity(), "suggestion", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.bt_update:
			chageImageButtonBg(2);
			Toast.makeText(getActivity(), "update  app", Toast.LENGTH_SHORT)
					.show();
			// Only the update button starts network work; the check runs on its own thread and
			// reports back through mHandler.
			CheckAppUpdate();
			break;
		case R.id.bt_about_us:
			chageImageButtonBg(3);
			Toast.makeText(getActivity(), "about us", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			startActivity(intent);
			break;
		}

	}

	/**
	 * Hands the file to whichever activity handles the APK MIME type through ACTION_VIEW;
	 * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
	 */
	protected void startSetUp(String path){  
        Intent intent=new Intent();   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        intent.setAction(Intent.ACTION_VIEW);   
        intent.setDataAndType(Uri.fromFile(new File(path)),   
                "application/vnd.android.package-archive");   
        startActivity(intent);   
    }  
	public void CheckAppUpdate(){
		  new Thread(new Runnable() {
				@Override
				public void run() {
					 String  reqUrl =  APIContants.UpdatePath;
					 HashMap<String,String> hashMap =  new  HashMap<String,String>();
					 // The map goes to NetManger.doGet with a fixed v value of 1.4.
					 hashMap.put("v", "1.4");
					 try {
						String response =   NetManger.doGet(reqUrl,hashMap);
						// An empty response sends no message, so the user sees nothing beyond the
						// earlier toast.
						if(response.equals("")){
							
						}else{
							     resultData = ParseManger.getAppUpdateData(response);
							    // A null parse result, a nonzero error flag, no update available,
							    // or any exception all send what 0, which mHandler has no case
							    // for; only IsUpdate true yields what 1 carrying the link and
							    // version text.
							    if (resultData == null || resultData.getErrFlag() != 0) {
							    	Message  msg  = new Message();
									msg.what = 0;
								    mHandler.sendMessage(msg);
								} else {
									AppUpdateInfo objUpdateInfo = resultData.getAppUpdateInfo();
									if (objUpdateInfo.IsUpdate) {
										Message  msg  = new Message();
										msg.what = 1;
										// The Bundle from getData is filled in place so the
										// handler can read both strings back by these keys.
										msg.getData().putString("APKPath", objUpdateInfo.APKPath);
										msg.getData().putString("VersionInfo", objUpdateInfo.VersionInfo);
									    mHandler.sendMessage(msg);
									    } else {
									    	Message  msg  = new Message();
											msg.what = 0;
										    mHandler.sendMessage(msg);
									}
								}		
						}
					} catch (Exception e) {
						Message  msg  = new Message();
						msg.what = 0;
					    mHandler.sendMessage(msg);
					}
					
				}
			}).start();
	}
	// what: 1 = update available, 2 = download progress (arg1 1 once the file is written), 3 = download failed
	Handler  mHandler = new Handler(){
		 // Runs on the Looper of the thread that created the fragment, so the dialog and progress
		 // views are touched there rather than on the worker threads.
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			 case 1:
				    String  link = msg.getData().getString("APKPath");
				    String  verInfo =  msg.getData().getString("VersionInfo");
					 openUpdateDialog(link,verInfo);
				 break;
			   case 2:
				   
				   int  size =  msg.getData().getInt("size");
				   progressBar.setProgress(size);  
                   // Example: length 2048 and size 1023 give num about 0.4995, which the int cast
                   // truncates to 49 percent; size 2048 gives 100.
                   float  num = (float)size/length;  
                   int   percent = (int)(num*100);  
                   textView.setText("已下载"+percent+"%");  
                   // arg1 is 1 only on the message sent after the streams are closed, so the
                   // install path is rebuilt from fileName only once the file is complete.
                   if(msg.arg1 == 1){  
                        textView.setText("下载完成");    
                        dialog_download.dismiss();
                        String path =  Environment.getExternalStorageDirectory()+File.separator+fileName;
                        startSetUp(path);
                   }  
				  break;
			   case 3:
				   dialog_download.dismiss();
				   Toast.makeText(getActivity(), "网络连接错误!", Toast.LENGTH_LONG).show();
				  break;
			 }
			super.handleMessage(msg);
			// Reset after every message, including what 0, which reaches here without matching a
			// case.
			isExit = false;
		 };
	};
	 
	 /**
	  * The confirm button must open the progress dialog before starting the download, because the
	  * download thread and mHandler use the progressBar, textView and dialog_download created
	  * there; the negative button only closes this dialog.
	  */
	 protected void openUpdateDialog(final String link,String verinfo){
		 AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());    
	     ab.setTitle("发现新版本");    
	     ab.setMessage(verinfo);    
	     ab.setPositiveButton("更新", new DialogInterface.OnClickListener() {    
	         @Override    
	         public void onClick(DialogInterface dialog, int which) {    
	            openDownLoadDialog();
	            download(link);
	         }  
	     });    
	     ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {    
	         public void onClick(DialogInterface dialog, int which) {   
	          
	         }  
	     });    
	     ab.show(); 
	 }
	 protected void openDownLoadDialog(){
		LayoutInflater  inflater = getActivity().getLayoutInflater();
		// This local view shadows the fragment's field, so the bottom bar view stays as it was.
		View view = inflater.inflate(R.layout.download, null);
		dialog_download = new AlertDialog.Builder(getActivity()).setView(view).create();
		textView = (TextView) view.findViewById(R.id.textView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	    dialog_download.show();
	 }
	 private  void download(final String link) {    
		 
	        new Thread(new Runnable() {    
	            @Override    
	            public void run() {       
	                // A null or empty link skips the whole try block, so neither a progress nor an
	                // error message follows.
	                if (null != link && !"".equals(link))
					try {
						URL url = new URL(link);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						InputStream is = conn.getInputStream();
						 length = conn.getContentLength();
						 progressBar.setMax(length);
						 // Takes the text after the last slash up to the last dot when that dot
						 // comes after the slash, otherwise to the end; a link ending in
						 // /dir/app.apk gives app, and one ending in /dir/latest gives latest,
						 // before .apk is appended.
						 fileName =  link.substring(link.lastIndexOf("/")+1, link.lastIndexOf(".") > link.lastIndexOf("/") ? link.lastIndexOf(".") : link.length());
						 fileName+=".apk";
						File path=Environment.getExternalStorageDirectory();
					    File file = new File(path, fileName);
					   // An existing file is kept here, but the FileOutputStream below truncates
					   // it, so an older download of the same name is overwritten.
					   if(!file.exists()){
					     file.getParentFile().mkdirs(); 
					     file.createNewFile();
					   }
					   FileOutputStream fos = new FileOutputStream(file);
					   int  len =0;
					   byte[] buffer = new  byte[1024];
					   int   downLength = 0;
					   // Reads up to 1024 bytes per pass and posts the running total after every
					   // chunk, so the handler gets one message per chunk.
					   while((len=is.read(buffer, 0, 1024))!=-1){
						   fos.write(buffer, 0, len);
						   downLength+=len;
						   Message  msg  = new Message();
						   msg.what = 2;						   
						   msg.getData().putInt("size", downLength);
						   mHandler.sendMessage(msg);
					   }
						 fos.flush(); 
						 fos.close();
						 is.close();
						 conn.disconnect();
						 // Sent after the streams are flushed and closed, repeating the full size
						 // with arg1 set so the handler can start the install.
						 Message  msg  = new Message();
						 msg.what = 2;
						 msg.arg1 = 1;
						 msg.getData().putInt("size", downLength);
						 mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(3);
					}  
			}    
	        }).start();    
	    }
}
