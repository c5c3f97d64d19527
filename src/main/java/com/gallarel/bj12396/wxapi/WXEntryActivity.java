/*
 * Handles WeChat SDK callbacks for login: onCreate and onNewIntent pass the incoming intent to the
 * shared UserLoginActivity.weixin_api, which calls back into onReq or onResp on this activity. On
 * a successful authorization, onResp takes the code and starts getWeixinAccessToken, which swaps
 * it for an access token and openid on a background thread. It then sends them in a broadcast with
 * action MY_ACTION, limited to this app. Cancel, denial and other errors show a toast, and every
 * path finishes the activity.
 */
package com.gallarel.bj12396.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gallarel.bj.UserLoginActivity;
import com.nortefen.bean.APIContants;
import com.nortefen.net.NetManger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Action string of the result broadcast; a receiver must register for exactly this action to
     * get the token and openid.
     */
    public static final String MY_ACTION = "weixin";


    /**
     * Filled in by the background thread just before broadcasting; stays empty if the token
     * exchange fails.
     */
    String weixin_accessToken = "";
    String weixin_openId = "";
    GetMessageFromWX.Resp myresp = new GetMessageFromWX.Resp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // weixin_api must already be initialised by UserLoginActivity, or this throws
        // NullPointerException before any callback runs.
        UserLoginActivity.weixin_api.handleIntent(getIntent(), this);

    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Rebuilds the auth response from this activity's own intent extras to read the
                // authorization code.
                SendAuth.Resp authResp = new SendAuth.Resp(getIntent().getExtras());

                getWeixinAccessToken(authResp.code);

                // Finishing does not stop the thread just started, so the token exchange goes on
                // after the screen closes.
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消授权";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "授权失败";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
            // Any other error code gets the same message as an explicit denial.
            default:
                result = "授权失败";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because onResp reads getIntent(); without it the code would be
        // parsed from the launching intent, not this one.
        setIntent(intent);
        UserLoginActivity.weixin_api.handleIntent(intent,this);
        finish();
    }

    /**
     * Runs on a new thread because NetManger.doGet returns the response body directly, so it is a
     * synchronous network call that must stay off the UI thread.
     */
    public void getWeixinAccessToken(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> params_wx = new HashMap<String, String>();
                params_wx.put("appid", APIContants.WEIXIN_APPID);
                params_wx.put("secret", APIContants.WEIXIN_SECRET);
                params_wx.put("code", code);
                params_wx.put("grant_type", "authorization_code");

                String resultWeixin = NetManger.doGet(
                        APIContants.WEIXIN_SERVER + "sns/oauth2/access_token?", params_wx);
                try {
                    // A plain substring check gates parsing; an error response without
                    // access_token is dropped silently, so no broadcast is sent and the listener
                    // hears nothing.
                    if (resultWeixin.contains("access_token")) {
                        JSONObject jsonObj = new JSONObject(resultWeixin);
                        weixin_accessToken = jsonObj.getString("access_token");
                        weixin_openId = jsonObj.getString("openid");
                        Intent intent = new Intent(MY_ACTION);
                        // setPackage restricts delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        Bundle bd = new Bundle();
                        bd.putString("weixin_accessToken", weixin_accessToken);
                        bd.putString("weixin_openId", weixin_openId);
                        intent.putExtras(bd);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
