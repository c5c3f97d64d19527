/*
 * Collects a rating and a written comment and sends them to the server through ThreadManger as
 * task 25. The good and bad buttons set goodComment through setBtBG, which also swaps both
 * buttons' images, and the rating starts at 1. Submitting first reads and checks the text in
 * getAllInputData, which stores it in suggestionString for submitToServer to send.
 */
package com.gallarel.bj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;

import java.util.HashMap;

public class SuggestionInfoActivity extends FragmentActivity implements ThreadCallBack,View.OnClickListener{

	TextView title;
	ImageButton back;
	ImageButton submit;
	ImageButton good_bt;
	ImageButton bad_bt;
	EditText suggestion;
	LinearLayout centerLayout;
	String subject;
	/**
	 * Rating sent as Grade: 1 for good, 0 for bad.
	 */
	int goodComment=1;
	String suggestionString="";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_suggestion);
		initViews();
	}
	
	public void initViews(){
		title = (TextView)findViewById(R.id.title);
		Bundle bd=getIntent().getExtras();
		// The launching intent must carry extras with a "subject" entry, because getExtras returns
		// null when none were put.
		String subject=bd.getString("subject");
		title.setText(subject);
		back =(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		good_bt =(ImageButton)findViewById(R.id.good_bt);
		bad_bt =(ImageButton)findViewById(R.id.bad_bt);
		submit =(ImageButton)findViewById(R.id.submit);
		suggestion =(EditText)findViewById(R.id.suggestion);
		good_bt.setOnClickListener(this);
		bad_bt.setOnClickListener(this);
		submit.setOnClickListener(this);
		suggestion.setOnClickListener(this);
	}
	
	public void submitToServer(){
		HashMap param =new HashMap();
		param.put("Grade",goodComment+"");
		param.put("Content",suggestionString);
		// UserID is always sent as "0" from this screen.
		param.put("UserID","0");
		ThreadManger.exeTask(SuggestionInfoActivity.this, 25, param, APIContants.Url_SubmitSuggestion, false);
	}
	
	public boolean getAllInputData(){
		boolean result=false;
		suggestionString=suggestion.getText().toString();
		// Only an empty string is rejected, so text made only of spaces passes.
		if(suggestionString.length()==0)
			DisplayToast("为了我们更好地为您服务，请写下您的评论，谢谢");
		else
			result=true;
		return result;
	}
	
	public void setBtBG(int goodChecked){
		goodComment=goodChecked;
		// Exactly one button shows its selected image: 1 selects good, and any other value selects
		// bad.
		if(1==goodChecked){
			good_bt.setBackground(getResources().getDrawable(R.drawable.good_bt));
			bad_bt.setBackground(getResources().getDrawable(R.drawable.bad_bt0_));
		}else{
			good_bt.setBackground(getResources().getDrawable(R.drawable.good_bt0));
			bad_bt.setBackground(getResources().getDrawable(R.drawable.bad_bt));
		}
	}
	
	public void onCallbackFromThread(ResultData objData, int taskId) {
		if (objData != null && objData.getErrFlag() == 0) {
			// With error flag 0 the thanks message appears only when the message is "0". Any other
			// message shows nothing, and the screen stays open either way.
			if(objData.getMessage().equals("0")){
				DisplayToast("感谢您的建议!");
			}
		}else{
			// Error flag 2 gets a network-state message; a null result and every other nonzero
			// flag get the generic connection message.
			if(objData != null && objData.getErrFlag() == 2)
				DisplayToast("请检查网络状态!");
			else
				DisplayToast("网络连接错误!");
		}
	}
	
	public void DisplayToast(String string) {
		Toast.makeText(SuggestionInfoActivity.this, string, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// Submit sends only when the comment is non-empty. Clicks on the text field also reach
		// this method but match no case.
		switch(v.getId()){
			case R.id.submit:
				if(getAllInputData())
					submitToServer();
				break;
			case R.id.good_bt:
				setBtBG(1);
				break;
			case R.id.bad_bt:
				setBtBG(0);
				break;
		}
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
}
