/*
 * Collects a user name and mobile number, checks them locally, and sends a registration request
 * through ThreadManger with this activity as the callback target. The screen title comes from the
 * "subject" extra of the launching intent. The reply arrives in onCallbackFromThread. There, an
 * error flag of 0 with a message other than "0" counts as success and closes the screen, while a
 * message of "0" shows the server's error text instead.
 */
package com.gallarel.bj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends FragmentActivity implements ThreadCallBack{

	ImageButton back;
	TextView title;
	ImageButton register;
	EditText user_name;
	EditText phone;
	int registerType;
	final int PHONETYPE=1;
	String userID;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initViews();
	}
	
	public void initViews(){
		title = (TextView)findViewById(R.id.title);
		// The launching intent must carry extras with a "subject" entry, because getExtras returns
		// null when none were put.
		Bundle bd=getIntent().getExtras();
		String subject=bd.getString("subject");
		title.setText(subject);
		back =(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		register =(ImageButton)findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				register();
			}
			
		});
		user_name =(EditText)findViewById(R.id.name);
		phone =(EditText)findViewById(R.id.phone);
	}
	
	public void register(){
		String nameStr = user_name.getText().toString();
		String phoneStr = phone.getText().toString();
		// The checks run in order and stop at the first failure, so an empty name is reported even
		// when the phone is also wrong. The length tests only short-circuit, since the pattern in
		// isMobileNO already demands exactly 11 digits.
		if(nameStr.length()==0)
			displayToast("请输入用户名");
		else if(phoneStr.length()==0 || phoneStr.length()<11  || !isMobileNO(phoneStr))
			displayToast("请务必填写正确手机号，以便于我们给您专业解答");
		else {
			registerType = PHONETYPE;
			HashMap<String,String> param =new HashMap<String,String>();
			param.put("UserName", nameStr);
			param.put("Phone",phoneStr);
			// RegisterType is sent as text, so PHONETYPE becomes "1".
			param.put("RegisterType",registerType+"");
			// Task id 28 tags this request, though onCallbackFromThread here does not read the
			// task id.
			ThreadManger.exeTask(RegisterActivity.this, 28, param, APIContants.Url_UserRegister, true);
		}
	}
	
	public void displayToast(String str){
		Toast.makeText(RegisterActivity.this, str, Toast.LENGTH_LONG).show();
	}
	
	public boolean isMobileNO(String mobiles) {     
        // A 3-digit prefix (13x, 14x, 15x except 154, or 16x-19x) followed by 8 digits. For
        // example, "13812345678" is 138 plus 8 digits, which makes 11.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(1[6-9][0-9]))\\d{8}$");    
        Matcher m = p.matcher(mobiles);    
        return m.matches();    
    }
	
	public void onCallbackFromThread(ResultData objData, int taskId) {
		if (objData != null && objData.getErrFlag() == 0) {
			// The message of a successful reply is kept as the user id, and "0" there means the
			// server refused the registration.
			userID=objData.getMessage();
			if(userID.equals("0")){
				displayToast(objData.getErrorMessage());
			}
			else{
				displayToast("注册成功");
				finish();
			}
		}else{
			// Error flag 2 gets a network-state message; a null result and every other nonzero
			// flag get the generic connection message.
			if(objData != null && objData.getErrFlag() == 2)
				displayToast("请检查网络状态!");
			else
				displayToast("网络连接错误!");
		}
	}
}
