/*
 * Holds the app's shared static configuration and state. Every endpoint URL is derived from SERVER
 * by setServer. setServer first runs at class load with a system property or a default, and
 * calling it again rebuilds all URLs at once. Alongside the URLs sit storage paths, the current
 * user, the question type lists and the module click map, all as mutable statics readable from any
 * screen.
 */
package com.nortefen.bean;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务器地址、本地路径及全局共享数据。每个接口地址为 SERVER + 常量名 + "?"，setServer 可整体改写。
 */
public class APIContants {
	/**
	 * Every endpoint below is built from this value. Change it only through setServer, since
	 * assigning SERVER alone leaves the derived URLs pointing at the old server.
	 */
	public static String SERVER;
	public static String UpdatePath, Url_UserLogin, Url_UserRegister, Url_UserQuesList, URL_GetQuesListInfo,
			URL_GetQuesDetailInfo, Url_GetQuesDetail, Url_SubmitReply, URL_SumitPrasise, Url_GetRequireTypeList,
			URL_GetExpertTypeList, Url_GetExpertList, Url_GetExpertDetail, URL_SUBMIT_EXPERT_ORDER_STRING,
			URL_SumitExpertClick, URL_SumitModuleClick, Url_GetTopPics, Url_GetListDetail, Url_GetListSupplyDetail,
			Url_GetVideoList, url_GetChildVideoList, Url_SETVISITCOUNT, Url_SubmitSuggestion, URL_GetVoiceList,
			Url_SubmitQues;
	public static String API_VideoAPP_URL;//双向视频APP下载地址
	public static String WEIBO_SERVER = "https://api.weibo.com/";//微博开放接口地址
	public static String WEIXIN_SERVER = "https://api.weixin.qq.com/";//微信开放接口地址

	static {
		// Static initializers run in textual order, so this runs before DIRPath and ModuleMap are
		// set. setServer reads none of them. The property is read only once, when the class first
		// loads.
		setServer(System.getProperty("bj12396.server", "http://localhost:8080/"));
	}

	/**
	 * For a server S, Url_UserLogin becomes S + "Url_UserLogin?". Because url concatenates
	 * directly, S should end with "/".
	 */
	public static void setServer(String server) {
		SERVER = server;
		UpdatePath = url("UpdatePath");
		Url_UserLogin = url("Url_UserLogin");
		Url_UserRegister = url("Url_UserRegister");
		Url_UserQuesList = url("Url_UserQuesList");
		URL_GetQuesListInfo = url("URL_GetQuesListInfo");
		URL_GetQuesDetailInfo = url("URL_GetQuesDetailInfo");
		Url_GetQuesDetail = url("Url_GetQuesDetail");
		Url_SubmitReply = url("Url_SubmitReply");
		URL_SumitPrasise = url("URL_SumitPrasise");
		Url_GetRequireTypeList = url("Url_GetRequireTypeList");
		URL_GetExpertTypeList = url("URL_GetExpertTypeList");
		Url_GetExpertList = url("Url_GetExpertList");
		Url_GetExpertDetail = url("Url_GetExpertDetail");
		URL_SUBMIT_EXPERT_ORDER_STRING = url("URL_SUBMIT_EXPERT_ORDER_STRING");
		URL_SumitExpertClick = url("URL_SumitExpertClick");
		URL_SumitModuleClick = url("URL_SumitModuleClick");
		Url_GetTopPics = url("Url_GetTopPics");
		Url_GetListDetail = url("Url_GetListDetail");
		Url_GetListSupplyDetail = url("Url_GetListSupplyDetail");
		Url_GetVideoList = url("Url_GetVideoList");
		url_GetChildVideoList = url("url_GetChildVideoList");
		Url_SETVISITCOUNT = url("Url_SETVISITCOUNT");
		Url_SubmitSuggestion = url("Url_SubmitSuggestion");
		URL_GetVoiceList = url("URL_GetVoiceList");
		Url_SubmitQues = url("Url_SubmitQues");
		// Unlike the endpoints, this URL has no trailing "?".
		API_VideoAPP_URL = SERVER + "Gallarel.apk";
	}

	/**
	 * The trailing "?" lets NetManger.doGet append encoded parameters straight after it.
	 */
	private static String url(String name) {
		return SERVER + name + "?";
	}

	/**
	 * Evaluated once at class load; a later storage change does not update it.
	 */
	public static String DIRPath = Environment.getExternalStorageDirectory() + "/bj12396/";//SD卡上的应用目录
	public static String imageCachePath_data = Environment.getDataDirectory() + "/data/com.gallarel.bj12396/imageCache/";//无SD卡时的图片缓存
	public static String CHANNEL_NAME = "bj12396";//统计渠道名

	/**
	 * Null until set. LeaveMessageActivity sends an empty UserID in that case.
	 */
	public static APPUserInfo APPUSERINFO;//当前登录用户

	// 第三方平台的应用标识（占位值）
	public static String QQ_APP_ID = "QQ_APP_ID";
	public static String WEIBO_APP_ID = "WEIBO_APP_ID";
	public static String WEIXIN_APPID = "WEIXIN_APPID";
	public static String WEIXIN_SECRET = "WEIXIN_SECRET";
	public static String QQ_GROUP_NO = "123456789";//QQ群号
	public static String QQ_GROUP_KEY = "QQ_GROUP_KEY";//加群用的key

	public static String SERVICE_NO = "12396";//服务热线
	public static String EXPERT_ON_DUTY = "01012396";//值班专家电话

	public static ClassInfo TopPicClasses = new ClassInfo("1", "图片新闻");//滚动图片分类
	public static ArrayList<ClassInfo> requireTypeList = new ArrayList<ClassInfo>();//问题类型
	public static ArrayList<ArrayList<ClassInfo>> requireTypeSubList = new ArrayList<ArrayList<ClassInfo>>();//各类型的子类型

	/**
	 * 模块名称 -> 模块ID，用于统计模块点击
	 */
	public static HashMap<String, String> ModuleMap = new HashMap<String, String>();
	static {
		// Each module's ID is its 1-based position as a string: the first entry maps to "1" and
		// the fourth to "4". Reordering the array therefore changes the IDs sent for click counts.
		String[] modules = { "对讲问答", "预约专家", "电话连线", "QQ群聊", "问题集锦", "视频问答", "我要留言", "双向视频APP", "游客路过", "图片新闻", "视频列表" };
		for (int i = 0; i < modules.length; i++) {
			ModuleMap.put(modules[i], String.valueOf(i + 1));
		}
	}
}
