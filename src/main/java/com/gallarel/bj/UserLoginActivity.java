/*
 * Drives a login screen where a user either logs in by phone number or signs up through a QQ,
 * Weibo or WeChat authorization. Phone login and the tourist click go straight to ThreadManger
 * tasks. The three social paths each get a token, fetch the user's profile on a worker thread and
 * post the JSON to mHandler, which copies it into the shared userInfo field and calls register.
 * Results of the login task (29) and the register task (28) come back through
 * onCallbackFromThread. Success ends in doOnSuccess, which saves userInfo and opens the screen
 * chosen by activity_type.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.gallarel.bj12396.wxapi.WXEntryActivity;
import com.gallarel.zhint.weibo.AccessTokenKeeper;
import com.baidu.mobstat.StatService;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.NetManger;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.WindowUtil;
import com.login.QQ.Util;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ThreadCallBack so that tasks started with this as callback report back through
 * onCallbackFromThread, keyed by the task id passed to ThreadManger.exeTask.
 */
public class UserLoginActivity extends Activity implements View.OnClickListener,
		ThreadCallBack {
	TextView title;
	ImageButton back;
	ImageButton bt_qq;
	ImageButton bt_weixin;
	ImageButton bt_weibo;
	ImageButton login;
	ImageButton register;
	ImageButton tourist;
	/**
	 * Chooses the follow-up screen in doOnSuccess: 1 opens ChatListInfoActivity, 2 opens
	 * MyQuesListInfoActivity, and any other value just closes this screen. It stays 0 unless the
	 * launching intent supplies it.
	 */
	int activity_type = 0;
	EditText phone;
	/**
	 * Single profile object that every path fills. mHandler writes the social profile into it,
	 * task 29 replaces it with the server's object, and doOnSuccess saves whichever instance is
	 * current at that moment.
	 */
	APPUserInfo userInfo = new APPUserInfo();
	PopupWindow mPopupWindow;
	View popupView;
	private TextView mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initViews();
		// Receives the WeChat token broadcast used by loginWeinxin's flow. It must stay paired
		// with the unregisterReceiver call in onDestroy.
		registerReceiver(myReceiver, new IntentFilter(WXEntryActivity.MY_ACTION));
	}

	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText("用户登录");
		back = (ImageButton) findViewById(R.id.back);
		login = (ImageButton) findViewById(R.id.login);
		register = (ImageButton) findViewById(R.id.register);
		tourist = (ImageButton) findViewById(R.id.tourist);
		bt_qq = (ImageButton) findViewById(R.id.bt_qq);
		bt_weibo = (ImageButton) findViewById(R.id.bt_weibo);
		bt_weixin = (ImageButton) findViewById(R.id.bt_weixin);
		phone = (EditText) findViewById(R.id.phone);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		tourist.setOnClickListener(this);
		register.setOnClickListener(this);
		bt_qq.setOnClickListener(this);
		bt_weibo.setOnClickListener(this);
		bt_weixin.setOnClickListener(this);
		// activity_type is read only when extras are present. With no extras it keeps its default
		// 0, so no follow-up screen opens.
		if(!getIntent().getExtras().isEmpty()){
			activity_type=getIntent().getExtras().getInt("activity_type");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		case R.id.bt_weibo:
			loginWeibo();
			break;
		case R.id.bt_weixin:
			loginWeinxin();
			break;
		case R.id.bt_qq:
			doQQLogin();
			break;
		case R.id.register:
			Intent intent = new Intent(UserLoginActivity.this,
					RegisterActivity.class);
			intent.putExtra("subject", "注册");
			startActivity(intent);
			break;
		case R.id.tourist:
			HashMap<String, String> parameter = new HashMap<String, String>();
			// Reports the tourist click to the module-click endpoint as task 38. finish runs at
			// once without waiting for the reply, and onCallbackFromThread has no case for 38, so
			// the result is not acted on.
			parameter.put("ID", APIContants.ModuleMap.get("游客路过"));
			ThreadManger.exeTask(this,
					38, parameter,
					APIContants.URL_SumitModuleClick, false);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		String phoneStr = phone.getText().toString();
		// The regex already demands exactly 11 digits, so a short or non-numeric entry fails
		// either check and gets the same dialog.
		if (phoneStr.length() == 0 || phoneStr.length() < 11
				|| !isMobileNO(phoneStr)) {
			showAlertDialog("请输入11位手机号");
			return;
		}
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("Phone", phoneStr);
		// Task 29 sends the phone number to the login endpoint. The reply is handled in case 29 of
		// onCallbackFromThread.
		ThreadManger.exeTask(this, 29, parameter,
				APIContants.Url_UserLogin, true);

	}

	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
        // The three-digit prefix plus eight more digits gives 11 digits. For example, 13812345678
        // matches. 15412345678 fails because 15 may not be followed by 4. [^4,\D] allows any digit
        // except 4.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(1[6-9][0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
	}

	/**
	 * Static, so the static initOpenidAndToken can reach mTencent; both values are shared by every
	 * instance of this activity.
	 */
	public static String mAppid;
	public static Tencent mTencent;

	/**
	 * 使用QQ登录
	 */
	private void doQQLogin() {
		mAppid = APIContants.QQ_APP_ID;
		// A new Tencent instance is created on every tap and replaces the static one.
		mTencent = Tencent.createInstance(mAppid, this);
		IUiListener listener = new BaseUiListener() {
			protected void doComplete(JSONObject values) {
				// This override replaces BaseUiListener's doComplete, so the base field reads are
				// skipped. A null response has already been stopped in onComplete.
				if (mTencent != null && mTencent.isSessionValid()) {
					final JSONObject obj = values;
					// Token setup and the profile request run off the UI thread. The profile reply
					// returns through mHandler with what 0.
					new Thread(new Runnable() {
						public void run() {
							initOpenidAndToken(obj);
							updateUserInfo();
						}
					}).start();

				} else {
					displayToast("未登录");

				}
			}
		};
		mTencent.login(this, "all", listener);
	}

	/**
	 * Toggles the QQ session. With no valid session it logs in through loginListener; otherwise it
	 * logs out and then calls updateUserInfo.
	 */
	public void loginQQ() {
		if (TextUtils.isEmpty(mAppid)) {
			mAppid = APIContants.QQ_APP_ID;
			mTencent = Tencent.createInstance(mAppid, this);
		}
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);

			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());

		} else {
			mTencent.logout(this);
			updateUserInfo();
		}
	}

	private UserInfo mInfo;

	/**
	 * Asks for the QQ profile only while the session is valid. The reply is passed to mHandler as
	 * what 0, so parsing, register and the ThreadManger call happen on the thread that owns
	 * mHandler rather than in the SDK callback.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Toast.makeText(UserLoginActivity.this,
							"获取用户信息失败，请尝试其他方式", Toast.LENGTH_LONG)
							.show();
				}

				@Override
				public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {

				}
			};
			// mInfo is replaced on every call, built from the token set by initOpenidAndToken.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * Used by loginQQ. It sets the token and requests the profile directly on the callback thread.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
					+ SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Copies access_token, expires_in and openid into the static mTencent, but only when all three
	 * are non-empty. If any key is missing, getString throws, the exception is swallowed, and the
	 * session stays unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Weibo SSO callback. A valid token is saved with AccessTokenKeeper, its uid goes into
	 * weibo_uid, and sendRequstToWeibo fetches the profile. Otherwise the returned code, if any,
	 * is added to the failure toast.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(UserLoginActivity.this,
						mAccessToken);
				Toast.makeText(UserLoginActivity.this, "授权成功",
						Toast.LENGTH_SHORT).show();
				weibo_uid = mAccessToken.getUid();
				sendRequstToWeibo();
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(UserLoginActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(UserLoginActivity.this, "授权取消", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(UserLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/** 认证后，保存用户获取的ACCESSTOKEN */
	private Oauth2AccessToken mAccessToken;
	/** 微博认证接口 */
	SsoHandler mSsoHandler;

	/**
	 * 开启一个调到微博授权的Activity,进行认证，之后，微博客户端会调用当前activity.
	 * onActivityResult,所以需要复写onActivity方法。
	 */
	public void loginWeibo() {
		// The scopes are passed as one comma-separated string.
		WeiboAuth weiboAuth = new WeiboAuth(UserLoginActivity.this,
				APIContants.WEIBO_APP_ID, "http://www.12396.gov.cn/",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		mSsoHandler = new SsoHandler(UserLoginActivity.this, weiboAuth);
		// 调用认证API
		mSsoHandler.authorize(new AuthListener());
		// Reads any stored token right after authorize starts, so onActivityResult has a token to
		// test. AuthListener overwrites it when a fresh one is parsed.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
	}

	/**
	 * 微博授权结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mSsoHandler is non-null only after loginWeibo has run; every other result falls through
		// to super. authorizeCallBack lets the SDK finish the exchange and call AuthListener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			// Tests whatever mAccessToken holds at this point. That may be the stored token read
			// in loginWeibo or the one AuthListener just set.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(UserLoginActivity.this,
						mAccessToken);
				Toast.makeText(UserLoginActivity.this, "授权成功",
						Toast.LENGTH_SHORT).show();
				weibo_uid = mAccessToken.getUid();
				sendRequstToWeibo();
			}
            Log.d("TAG","weibo login"+requestCode+" resultCode="+resultCode);
		} else {
            Log.d("TAG","-->onActivityResult "+requestCode+" resultCode="+resultCode);
            super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity. Turns
	 * provider JSON into userInfo: what 0 is QQ, 1 is Weibo, 2 is WeChat. Each branch ends in
	 * register, so any missing key throws JSONException, the trace is printed, and registration is
	 * skipped.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject response = (JSONObject) msg.obj;
			if (msg.what == 0) {
                // QQ replies without a nickname are ignored.
                if (response.has("nickname")) {
                    try {
                    	//腾讯qq数据
                    	Log.d("qq", response.toString());
						userInfo.setProvince(response.getString("province"));
						String nickName = response.getString("nickname");
						String openId = mTencent.getOpenId();
						// The openid goes into the NickName field and the QQ nickname into
						// UserName. The Weibo and WeChat branches likewise put idstr and openid
						// into NickName.
						userInfo.setNickName(openId);
						userInfo.setUserName(nickName);
						String sex;
						// Gender text equal to 男 becomes 1; anything else becomes 2.
						if("男".equals(response.getString("gender"))){
							sex="1";
						}else{
							sex="2";
						}
						userInfo.setSex(sex);
						userInfo.setRegisterType("4");//腾讯qq
						register(userInfo);
					}catch (JSONException e) {
						e.printStackTrace();
					}
                }

			} else if (msg.what == 1) {
				try {
					// The Weibo location string fills both city and province.
					userInfo.setCity(response.getString("location"));
					userInfo.setUserName(response.getString("screen_name"));
					userInfo.setProvince(response.getString("location"));
					String sex;
					// Weibo gender f maps to 2 and any other value, such as m, maps to 1, the same
					// codes the QQ branch uses.
					if("f".equals(response.getString("gender"))){
						sex="2";
					}else{
						sex="1";
					}
					userInfo.setSex(sex);
					userInfo.setRegisterType("2");//新浪微博
					userInfo.setNickName(response.getString("idstr"));
					register(userInfo);//开始注册
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == 2) {
				try {
					//微信数据
					userInfo.setProvince(response.getString("province"));
					userInfo.setCity(response.getString("city"));
					String nickName = response
							.getString("nickname");
					String openId = response.getString("openid");
					userInfo.setNickName(openId);
					userInfo.setUserName(nickName);
					// WeChat's sex value is passed through without mapping.
					String sex =response.getString("sex");
					userInfo.setSex(sex);
					userInfo.setRegisterType("3");//weixin
					register(userInfo);//开始注册
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * 向微博请求自己的数据
	 */
	String weibo_uid;

	/**
	 * The users/show request runs on a new thread because NetManger.doGet is called synchronously.
	 * The parsed JSON goes to mHandler as what 1; a reply that cannot be parsed is only printed.
	 */
	public void sendRequstToWeibo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("access_token", mAccessToken.getToken());
				parameter.put("uid", weibo_uid);
				String response = NetManger.doGet(
						APIContants.WEIBO_SERVER + "2/users/show.json?", parameter);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(response);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = jsonObj;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public APPUserInfo getWeiboUserInfo() {
		return new APPUserInfo();
	}

	
	/**
	 * Base QQ listener. A null response shows a result dialog and stops. Any other response is
	 * cast to JSONObject and handed to doComplete, which the anonymous subclasses override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Util.showResultDialog(UserLoginActivity.this, "",
						"");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

			try {
				String ret = values.getString("ret");
				String payToken = values.getString("pay_token");
				String pf = values.getString("pf");
				String expiresIn = values.getString("expires_in");
				String openId = values.getString("openid");
				String pfKey = values.getString("pfkey");
				String msg = values.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(UiError e) {
			// Shows the SDK's error detail and closes any dialog held by the Util helper.
			Util.toastMessage(UserLoginActivity.this, "授权失败"
					+ e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(UserLoginActivity.this, "授权取消 ");
			Util.dismissDialog();
		}
	}

	IUiListener listener = new IUiListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			mInfo = new UserInfo(UserLoginActivity.this, mTencent.getQQToken());
			try {
				JSONObject jsonObject = new JSONObject(response.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {

		}

	};

	public void displayToast(String string) {
		Toast.makeText(UserLoginActivity.this, string, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void onCallbackFromThread(ResultData data, int taskId) {
		switch (taskId) {
		case 28:
			if (data != null && data.getErrFlag() == 0) {
				// For registration, the message carries the new user id. "0" means refusal, and
				// the server's error text is shown instead.
				String userID = data.getMessage();
				if (userID.equals("0")) {
					displayToast(data.getErrorMessage());
					return;
				}
				displayToast("注册成功");
				// The server id is attached to the profile that mHandler built before it is saved.
				userInfo.setID(userID);
				doOnSuccess();

			} else if (data != null && data.getErrFlag() == 2) {
				displayToast("请检查网络状态!");
			} else {
				displayToast("网络连接错误!");
			}
			break;
		case 29:
			if (data != null && data.getErrFlag() == 0) {
				// For login, state "1" means success and getObjT carries the user. Any other state
				// shows the server text in a dialog whose button leads to registration.
				String state = data.getMessage();
				String resultStr = data.getErrorMessage();
                if(state.equals("1")){
					userInfo = (APPUserInfo) data.getObjT();
					displayToast(resultStr);
					doOnSuccess();
                }else{
                    showAlertDialog(resultStr);
					register.requestFocus();
                }
			} else if (data != null && data.getErrFlag() == 2) {
				displayToast("请检查网络状态!");
			} else {
				displayToast("网络连接错误!");
			}
			break;
		}

	}
	/**
	 * Saves first, then calls finish before startActivity. The chosen screen still opens and takes
	 * this one's place.
	 */
	public void doOnSuccess() {
		saveToLocal(userInfo);
		finish();
		Intent intent;
		switch (activity_type) {
		case 1:
			intent = new Intent(UserLoginActivity.this,
					ChatListInfoActivity.class);
			intent.putExtra("subject", "对讲问答");
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(UserLoginActivity.this,
					MyQuesListInfoActivity.class);
			intent.putExtra("subject", "我的回复");
			startActivity(intent);
			break;

		}

	}

	/**
	 * Writes id, phone and user name to the private appuserInfo preferences, blocking until the
	 * write is done, and sets the static APIContants.APPUSERINFO to the same object.
	 */
	public void saveToLocal(APPUserInfo userInfo) {
		SharedPreferences preferences = getSharedPreferences("appuserInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("id", userInfo.getID());
		editor.putString("phone", userInfo.getPhone());
		editor.putString("name", userInfo.getUserName());
		editor.commit();
		APIContants.APPUSERINFO = userInfo;
	}

	public void backToActivity(int type) {
		switch (type) {
		default:
			break;
		}
	}

	/**
	 * Task 28 sends the mapped profile to the register endpoint; case 28 of onCallbackFromThread
	 * handles the reply. Phone is whatever userInfo currently holds.
	 */
	public void register(APPUserInfo userInfo) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("UserName", userInfo.getUserName());
		parameter.put("Phone", userInfo.getPhone());
		parameter.put("RegisterType", userInfo.getRegisterType());
		parameter.put("NickName", userInfo.getNickName());
		parameter.put("Sex", userInfo.getSex());
		ThreadManger.exeTask(this, 28,
				parameter, APIContants.Url_UserRegister, true);
	}
	//微信
	static final String weixin_APPID =APIContants.WEIXIN_APPID;
	/**
	 * Static and created lazily, so one IWXAPI is reused across taps and activity instances.
	 */
	public static IWXAPI weixin_api;

	public void loginWeinxin() {
		if (weixin_api == null) {
			weixin_api = WXAPIFactory.createWXAPI(UserLoginActivity.this,
					weixin_APPID, true);
		}
		// Without the WeChat app installed, it shows a toast and opens the download page in a
		// browser.
		if (!weixin_api.isWXAppInstalled()) {
			Toast.makeText(UserLoginActivity.this, "请先安装微信APP", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://weixin.qq.com/d");
			intent.setData(content_url);
			startActivity(intent);
		} else {
			// The authorization reply does not come back here. myReceiver later receives a
			// broadcast carrying weixin_accessToken and weixin_openId.
			weixin_api.registerApp(weixin_APPID);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			weixin_api.sendReq(req);
		}
	}

	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			weixin_accessToken = bundle.getString("weixin_accessToken");
			weixin_openId = bundle.getString("weixin_openId");
            getWeixinUserInfo();
		}
	};
	String weixin_accessToken;
	String weixin_openId;
	/**
	 * Builds a SendAuth.Resp from this activity's own intent extras. When errCode is ERR_OK, it
	 * exchanges the code for a token on a worker thread and stores access_token and openid in the
	 * fields.
	 */
	public void getWeixinCode() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		SendAuth.Resp resp = new SendAuth.Resp(bundle);
		final String code = resp.code;
		Toast.makeText(UserLoginActivity.this, "Code:  " + resp.code + "   ", Toast.LENGTH_LONG);
		Log.v("", "errCode=" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// 此处调用获取accessToken
			// 必须在子线程中请求
			new Thread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, String> parameter = new HashMap<String, String>();
					parameter.put("appid", APIContants.WEIXIN_APPID);
					parameter.put("secret", APIContants.WEIXIN_SECRET);
					parameter.put("code", code);
					parameter.put("grant_type", "authorization_code");
					String response = NetManger.doGet(
							APIContants.WEIXIN_SERVER + "sns/oauth2/access_token?",
							parameter);
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(response);
						weixin_accessToken = jsonObj.getString("access_token");
						String expires_in = jsonObj.getString("expires_in");
						String refresh_token = jsonObj
								.getString("refresh_token");
						weixin_openId = jsonObj.getString("openid");
						String scope = jsonObj.getString("scope");
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Fetches sns/userinfo on a worker thread using the stored token and openid. A reply without
	 * "nickname" is dropped; otherwise the JSON goes to mHandler as what 2.
	 */
	public void getWeixinUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put("access_token", weixin_accessToken);
				parameter.put("openid", weixin_openId);
				String response = NetManger.doGet(
						APIContants.WEIXIN_SERVER + "sns/userinfo?", parameter);
				if (response.contains("nickname")) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(response);
						Message msg = new Message();
						msg.what = 2;
						msg.obj =jsonObj;
						mHandler.sendMessage(msg);
                        Log.d("weixin",response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// StatService page tracking pairs this call with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
    /**
     * Shows a custom dialog sized to 80% of the window width and 60% of its height, with the
     * layout attributes applied after show. Text containing a full-width comma is split: for
     * example, "A，B" puts A in content and B in the otherwise hidden content_ps.
     */
    public void showAlertDialog(String msg) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View textEntryView = layoutInflater.inflate(
                R.layout.dialog_my_alertdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(textEntryView);
        final AlertDialog myDialog = builder.create();
        myDialog.show();
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        // getInstance is called before each static WindowUtil getter.
        WindowUtil.getInstance(this);
        int width = WindowUtil.getWindowWidth();
        WindowUtil.getInstance(this);
        int height = WindowUtil.getWindowHeight();
        lp.width = (int) (width * 0.8);
        lp.height = (int) (height * 0.6);
        myDialog.getWindow().setAttributes(lp);
        TextView titleView = (TextView) textEntryView.findViewById(R.id.title);
        titleView.setText("提示");
        TextView content = (TextView) textEntryView.findViewById(R.id.content);
        content.setText(msg);
        TextView content_ps = (TextView) textEntryView.findViewById(R.id.content_ps);
        content_ps.setVisibility(View.GONE);
        if (msg.contains("，")){
            String[] parts = msg.split("，");
            content.setText(parts[0]);
            content_ps.setText(parts[1]);
            content_ps.setVisibility(View.VISIBLE);
        }

        Button agree = (Button) textEntryView.findViewById(R.id.positiveButton);
        // The only button opens registration and closes the dialog, so a failed phone login leads
        // straight to sign-up.
        agree.setText("注    册");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UserLoginActivity.this,
                        RegisterActivity.class);
                intent.putExtra("subject", "注册");
                startActivity(intent);
                myDialog.dismiss();
            }
        });
    }
}
