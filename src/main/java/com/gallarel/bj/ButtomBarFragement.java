/*
 * Bottom-bar fragment with four image buttons: reply, suggestion and about open ButtomTabActivity
 * at a tab index with a subject extra, while update highlights itself and starts an app update
 * check. The check runs on a worker thread that queries APIContants.UpdatePath and reports to
 * mHandler with what codes -1, 0 or 1. Code 1 opens a version dialog whose confirm button opens a
 * progress dialog and starts download. download streams the APK to external storage on a second
 * thread, posting what 2 per chunk and what 3 on failure. The final what 2 with arg1 1 closes the
 * dialog and hands the file to startSetUp, which opens the installer only when the archive's
 * signatures equal the installed app's.
 */
package com.gallarel.bj;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.AppUpdateInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.net.NetManger;
import com.nortefen.net.ParseManger;
import com.nortefen.util.WindowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class ButtomBarFragement extends Fragment  implements  View.OnClickListener
{
	/**
	 * Root view inflated in onCreateView; initViews looks the buttons up inside it, so it must be
	 * assigned before initViews runs.
	 */
	View view;
	
	/**
	 * The four bar buttons, in the index order 0 to 3 that chageImageButtonBg uses: reply,
	 * suggest, update, about.
	 */
	ImageButton m_ib_reply,m_ib_suggest ,m_ib_update,m_ib_about;
	
	
	boolean isExit;

	APPUserInfo appUserInfo;

	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
	}
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.view_buttom_bar, container, false);
        initViews();
		return view;
	}
	
	
	/**
	 * Resets all four buttons to their plain drawables, then gives only the button at loc its
	 * underscore-suffixed drawable. For example, loc 2 leaves reply, suggest and about plain and
	 * swaps update's image; a loc outside 0 to 3 leaves all four plain.
	 */
	public void chageImageButtonBg(int loc)
	{
		  m_ib_reply.setImageDrawable(getResources().getDrawable(R.drawable.wdhf));
	      m_ib_suggest.setImageDrawable(getResources().getDrawable(R.drawable.yjfk));
	      m_ib_update.setImageDrawable( getResources().getDrawable(R.drawable.jcgx));
	      m_ib_about.setImageDrawable(getResources().getDrawable(R.drawable.gywm));
	      
	      switch(loc)
	      {
		      case 0:
		    	  m_ib_reply.setImageDrawable(getResources().getDrawable(R.drawable.wdhf_));
		    	  break;
		      case 1:
		    	  m_ib_suggest.setImageDrawable(getResources().getDrawable(R.drawable.yjfk_));
		    	  break;
		      case 2:
		    	  m_ib_update.setImageDrawable(getResources().getDrawable(R.drawable.jcgx_));
		    	  break;
		      case 3:
		    	  m_ib_about.setImageDrawable(getResources().getDrawable(R.drawable.gywm_));
		    	  break;
	    	  default:break;
	      }
	}

	
	
	
	
	public void initViews()
	{
		m_ib_reply = (ImageButton)view.findViewById(R.id.bt_my_reply);
      	m_ib_suggest = (ImageButton)view.findViewById(R.id.bt_suggestion);
      	m_ib_update = (ImageButton)view.findViewById(R.id.bt_update);
      	m_ib_about = (ImageButton)view.findViewById(R.id.bt_about_us);
      	
      	
      	m_ib_about.setOnClickListener(this);
      	m_ib_update.setOnClickListener(this);
      	m_ib_suggest.setOnClickListener(this);
      	m_ib_reply.setOnClickListener(this);
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Reply, suggestion and about open ButtomTabActivity with tabNo 0, 1 and 3, which that
		// activity uses as the TabHost index; the update button does not launch it, so tabNo 2 is
		// never sent from here.
		switch (v.getId()) {
		case R.id.bt_my_reply:
			 intent = new Intent(getActivity(),ButtomTabActivity.class);
			 intent.putExtra("tabNo",0);
			 intent.putExtra("subject", "我的回复");
		     startActivity(intent);
			break;
		case R.id.bt_suggestion:
			 intent = new Intent(getActivity(),ButtomTabActivity.class);
			 intent.putExtra("tabNo",1);
			 intent.putExtra("subject", "意见反馈");
		     startActivity(intent);
			break;
		case R.id.bt_update:
			// Only the update button changes this bar's drawables, marking index 2 before the
			// check starts.
			chageImageButtonBg(2);
			CheckAppUpdate();
			break;
		case R.id.bt_about_us:
			 intent = new Intent(getActivity(),ButtomTabActivity.class);
			 intent.putExtra("tabNo",3);
			 intent.putExtra("subject", "关于我们");
		     startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	
	
  
    
    /**
     * Written by the update-check thread; the handler reads only the values copied into each
     * Message, not this field.
     */
    ResultData resultData;
    Dialog dialog_download ;
	/**
	 * Set by openDownLoadDialog, which must run before download so the worker thread finds
	 * progressBar non-null when it calls setMax.
	 */
	ProgressBar progressBar;
	TextView textView;
	/**
	 * fileName and length are written by the download thread and read by mHandler when a progress
	 * message arrives; both are set before the first what 2 message is posted.
	 */
	String fileName;
	int length;
	
	/**
	 * Returns without doing anything when the APK's signatures do not match this app's; otherwise
	 * opens the file with ACTION_VIEW and the APK MIME type, and FLAG_ACTIVITY_NEW_TASK starts the
	 * installer in its own task.
	 */
	protected void startSetUp(String path) {
		if (!hasMatchingSignature(path)) {
			return;
		}
		Intent intent = new Intent();
		//开启一个新的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//主要Action为android.intent.action.VIEW
		intent.setAction(Intent.ACTION_VIEW);
		//获取文件file的URI 
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Reads the signatures of the archive at path and of this app's installed package, and returns
	 * true only when both arrays are non-null and equal element by element in the same order. An
	 * unparseable archive, an archive with no signatures, or this package not being found all give
	 * false.
	 */
	private boolean hasMatchingSignature(String path) {
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
   
    /**
     * Runs the request off the calling thread and reports back only through mHandler: what 1 with
     * APKPath and VersionInfo when the server reports IsUpdate, -1 when it does not, and 0 for a
     * null result, a non-zero error flag or any exception.
     */
    public  void CheckAppUpdate()
    {
    	
         new Thread(new Runnable()
         {
   			public void run() 
   			{
   				 
   				 String reqUrl = APIContants.UpdatePath;
   				 HashMap<String,String> hashMap = new HashMap<String,String>();

   			     // The same fixed query parameters v and Type are sent with every check.
   			     hashMap.put("v", "1.4");
   			     hashMap.put("Type", "2");
   				 
   				 
   				    try {
   						String response =NetManger.doGet(reqUrl, hashMap);
   						// An empty response ends the thread without posting anything, so the user
   						// sees no feedback.
   						if(response.equals(""))
   							return;
   			   	    	resultData =ParseManger.getAppUpdateData(response);
   			   	    	if(resultData!=null&&resultData.getErrFlag()==0)
   			   	    	{
   			   	    		AppUpdateInfo objUpdateInfo =resultData.getAppUpdateInfo();
   			   	    		// If getAppUpdateInfo returns null, this dereference throws and the
   			   	    		// catch posts what 0.
   			   	    		if(objUpdateInfo.IsUpdate)
   			   	    		{
   			   	    			   Message msg = new Message();
   			    	               msg.what = 1;
   			    	               msg.getData().putString("APKPath", objUpdateInfo.APKPath);
   			    	               msg.getData().putString("VersionInfo", objUpdateInfo.VersionInfo);
   			    	               mHandler.sendMessage(msg);
   			   	    		}
   			   	    		else
   			   	    		{
   			    	               Message msg = new Message();
   			    	               msg.what = -1;
   			    	               mHandler.sendMessage(msg);
   			   	    		}
   			   	    	}
   			   	    	else
   			   	    	{
   			    	               Message msg = new Message();
   			    	               msg.what = 0;
   			    	               mHandler.sendMessage(msg);
   			   	    	}
   			   	    	
   			   	    	 
   					} catch (Exception e) {
   	    	               Message msg = new Message();
   	    	               msg.what = 0;
   	    	               mHandler.sendMessage(msg);
   					}
   			         
   			}
         }).start();	
  
    
    
   }
    
   /**
    * Built with the no-argument constructor, so it is bound to the Looper of the thread that
    * constructs the fragment; all UI updates from both worker threads go through it. Code 0 is
    * ignored, -1 shows a toast, 1 opens the update dialog, 2 reports download progress and 3
    * reports a download failure.
    */
   Handler mHandler = new Handler()
    {
            @Override
            public void handleMessage(Message msg) {
                    switch(msg.what)
                    {
                    
                            case 0 :
                                  break;
                            case -1:
                            	 Toast.makeText(getActivity(), "已是最新版本！", Toast.LENGTH_LONG).show();
                                  break;
                            case 1:
	                           	 String link = msg.getData().getString("APKPath");
	                           	 String verInfo = msg.getData().getString("VersionInfo");
	                           	 openUpdateDialog(link,verInfo);
                                  break;
                             // The message carries the cumulative byte count. For example, 512000
                             // of 1024000 gives 0.5, shown as "50%". arg1 is 1 on the message sent
                             // after the whole file is written, with or without a content length.
                             case 2:
                                  int size = msg.getData().getInt("size");
                                  progressBar.setProgress(size);
                                  float num = (float) size/ length;
                                  int percent = (int) (num * 100);
                                  textView.setText("已下载"+percent+"%");
                                  // The path is rebuilt from fileName, which download() sets before
                                  // it posts any progress.
                                  if (msg.arg1 == 1)
                                  {
                                          textView.setText("下载完成");
                                          dialog_download.dismiss();
                                          String path = Environment.getExternalStorageDirectory() +File.separator+fileName;
                                          startSetUp(path);
                                  }
                                  break;
                             // Posted by download's catch through sendEmptyMessage, so it carries
                             // no data.
                             case 3:
                                  dialog_download.dismiss();
                                  Toast.makeText(getActivity(), "网络连接错误!", Toast.LENGTH_LONG).show();
                                  break;

                            default:
                                    break;
                    }
                    super.handleMessage(msg);
                    // Reset after every message, whatever its code.
                    isExit = false;
            }
    };
    
    /**
     * Shows a dialog sized to 80% of the window width and 60% of its height, applied after show.
     * For example, a 1080 by 1920 window gives an 864 by 1152 dialog.
     */
    protected void openUpdateDialog(final String link,String verinfo) {
		View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_my_alertdialog, null);
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setView(textEntryView);
	     final AlertDialog  myDialog = builder.create();
	     myDialog.show();
	     WindowManager.LayoutParams lp=myDialog.getWindow().getAttributes();
	     int width = WindowUtil.getInstance(getActivity()).getWindowWidth();
	     int height = WindowUtil.getInstance(getActivity()).getWindowHeight();
	     lp.width = (int)(width*0.8); //设置宽度
	     lp.height = (int)(height*0.6); //设置高度
	     myDialog.getWindow().setAttributes(lp);
	     
       TextView title = (TextView)textEntryView.findViewById(R.id.title);
       title.setText("版本更新");
       
	   TextView content = (TextView)textEntryView.findViewById(R.id.content);
	   content.setText("发现新版本（V"+verinfo+"）");
		
	   Button agree =(Button)textEntryView.findViewById(R.id.positiveButton);
	   agree.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
            // The progress dialog must open before download starts, because the download thread
            // calls progressBar.setMax and the handler later updates textView and dismisses
            // dialog_download.
            openDownLoadDialog();
            download(link);
			myDialog.cancel();
		}
	   }); 	
	}
    
    
    protected void openDownLoadDialog() {

        // This local view shadows the fragment's view field, which keeps pointing at the bottom
        // bar.
        View view = getActivity().getLayoutInflater().inflate(R.layout.download, null);
        dialog_download = new AlertDialog.Builder(getActivity()).setView(
                        view).create();

        textView = (TextView) view.findViewById(R.id.textView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        dialog_download.show();
   }
    
    /**
     * Streams the APK to external storage and posts a progress message (what=2) for each chunk,
     * then one with arg1 1 once the file is written. Any exception posts what=3, which closes the
     * download dialog.
     */
    private void download(final String link){

        new Thread(new Runnable()
        {
            public void run() {
            	
            	// A null or empty link returns before any connection is made, and no message is
            	// posted.
            	if(link==null||"".equals(link))return;
                
                    try {
                            URL url = new URL(link);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            InputStream is = conn.getInputStream();
                            // The content length becomes the progress bar's maximum and the
                            // divisor for the percentage computed in mHandler.
                            length = conn.getContentLength();
                            progressBar.setMax(length);
                            
                            // The name is the last path segment without its extension, with ".apk"
                            // appended. For example, "a/b/app_2.apk" gives "app_2.apk", "a.b/app" "app.apk".
                            fileName = link.substring(link.lastIndexOf("/")+1, link.lastIndexOf(".") > link.lastIndexOf("/") ? link.lastIndexOf(".") : link.length());
                            
                    	    fileName = fileName+".apk";

                            File path = Environment.getExternalStorageDirectory();
                            File file = new File(path, fileName);
							// mkdirs covers a missing parent directory; an existing file is not
							// deleted but truncated by FileOutputStream and overwritten.
							if (!file.exists()) {
								file.getParentFile().mkdirs();
								file.createNewFile();
							}
                            FileOutputStream fos =new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int len;
                            int total = 0;
                            // Reads at most 1024 bytes per call and posts the running total after
                            // each read, so a 1024000-byte file posts at least 1000 progress
                            // messages before the final one.
                            while ((len = is.read(buffer, 0, 1024)) != -1) {
                            	fos.write(buffer, 0, len);
                                    total = total + len;
                                    
                                    
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.getData().putInt("size", total);
                                    mHandler.sendMessage(msg);
                            }
                            fos.flush();
                            fos.close();
                            is.close();
                            conn.disconnect();
                            // The final message repeats the total with arg1 set to 1, which is
                            // what makes the handler dismiss the dialog and start installation.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 1;
                            msg.getData().putInt("size", total);
                            mHandler.sendMessage(msg);
                    } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(3);
                    }
            }
       }).start();
   }

}
