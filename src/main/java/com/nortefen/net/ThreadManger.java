/*
 * Runs network requests off the UI thread and hands the parsed result back to the caller on the
 * handler's thread. Each exeTask can show a progress dialog and then queues a task on a shared
 * two-thread pool. That task calls sendToServer, which uses the task id to choose GET or POST and
 * the ParseManger method. It then posts the dialog's cancel, followed by a message that carries
 * the result, the callback and the id. The handler unpacks that message and calls
 * onCallbackFromThread. The callback must also be a Context, because it is cast to one for the
 * dialog.
 */
package com.nortefen.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于进行网络的异步操作，可传递不同的网络请求的Url地址、不同的网路请求参数及不同的网络提交方式。
 */
public class ThreadManger {
	/**
	 * Both exeTask overloads share this pool. With two threads, at most two requests run at once
	 * and the rest wait in the pool's queue, so results can come back in a different order from
	 * the calls.
	 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(2);
	/**
	 * 文字及参数提交
	 * @param callBack 回调
	 * @param taskId 任务号
	 * @param hashMap 参数集合
	 * @param reqUrl 请求的地址
	 * @param showDialog 是否提示进度条
	 */
	public static void exeTask(final ThreadCallBack callBack,
			final int taskId, final HashMap<String, String> hashMap, final String reqUrl,
			boolean showDialog) {
		// The cast happens before anything is queued, so a callback that is not a Context throws
		// ClassCastException here and no request is made.
		Context context = (Context) callBack;
		final ProgressDialog dialog = showDialog ? new ProgressDialog(context) : null;//进度对话框
		if (showDialog) {
			dialog.setMessage("数据加载中。。。");
			dialog.show();
			  
		}
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a pool thread. The result is null when the task id has no case.
				ResultData resultData=sendToServer(taskId,hashMap,reqUrl);
				
				
				Message msg = new Message();
				// arg1 also holds the id, but handleMessage reads the id from the Bundle instead.
				msg.arg1 = taskId;
				msg.obj = resultData;
				// The callback travels in the message's Bundle as a Serializable, and
				// handleMessage reads it back from there rather than from a captured variable.
				msg.getData().putSerializable("callback",callBack);//设置要传递的对象
				msg.getData().putInt("taskId",taskId);
				// This task's own dialog is closed just before its callback runs, so the callback can show its own UI.
				if (dialog != null)
					handler.post(dialog::cancel);
				handler.sendMessage(msg);
			}
		});
		 
	}

	/**
	 * new Handler() binds to the Looper of the thread that first initializes this class. That must
	 * be the UI thread, because the dialogs' cancel and the callbacks run here.
	 */
	static Handler handler = new Handler() {    
		@Override
		public void handleMessage(Message msg)
		{
			ResultData resultData= (ResultData) msg.obj;
			 
			ThreadCallBack callBack = (ThreadCallBack) msg.getData().getSerializable("callback");//获取传递的对象
			int taskId = msg.getData().getInt("taskId");
			
			// The callback gets null when the id has no case or when the file upload path hits an
			// IOException.
			callBack.onCallbackFromThread(resultData,taskId);
		}
	};

	/**
	 * Maps each task id to a request method and a parser. For example, id 29 does a GET and parses
	 * with userLogin, while 28 does a POST and uses userRegister. Ids 34 and 37 share one branch,
	 * as do 35 and 38, and ids 21 and 30 both parse a question list. An id that is not listed
	 * makes no request and returns null.
	 */
	public static ResultData sendToServer(int taskId,
			HashMap<String, String> hashMap, String reqUrl) {
		ResultData resultData=null;
		switch (taskId) {
		case 28:// 用户注册
			String response = NetManger.doPost(reqUrl, hashMap);
			resultData = ParseManger.userRegister(response);
			break;
		case 29:// 用户登录 get
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.userLogin(response);
			break;
		case 30:// 提问信息列表
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getQuestionListInfo(response);
			break;
		case 11:// 资源共享列表
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getSupplyListInfo(response);
			break;
		case 12:// 资源共享内容
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getSupplyDetailInfo(response);
			break;
		case 8:// 政务公开列表获取
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getListInfo(response);
			break;
		case 9:// 政务公开详细内容获取
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getDetailInfo(response);
			break;
		case 31:// 科技列表获取
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getTechListInfo(response);
			break;
		case 32:// 科技详细内容获取
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getTechListDetail(response);
			break;
		case 33:// 实用专利列表获取
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getUserfulTechList(response);
			break;
		case 34:// 省列表信息
		case 37:// 省列表信息
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getProviceListInfo(response);
			break;
		case 35:// 提交省回帖内容
		case 38:// 提交市回帖内容
			response = NetManger.doPost(reqUrl, hashMap);
			resultData = ParseManger.getSubmitReplyResult(response);
			break;
		case 36:// 获取帖子详情
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getQuesDetail(response);
			break;
		case 20:// 预约专家问答
			response = NetManger.doPost(reqUrl, hashMap);
			resultData = ParseManger.submitOrderExpert(response);
			break;
		case 13:// 专家列表
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getExpertListInfo(response);
			break;
		case 19:// 知识库分类列表
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getExpertTypeListInfo(response);
			break;
		case 10:// 主页滚动广告
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getTopPics(response);
			break;
		case 17:// 专家详情
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getExpertDetailInfo(response);
			break;
		case 18:// 信息提交
			 response = NetManger.doPost(reqUrl, hashMap);
			 resultData = ParseManger.submitQuestionInfo(response);
			break;
		case 25:// 反馈建议
			 response = NetManger.doPost(reqUrl, hashMap);
			 resultData = ParseManger.submitSuggestion(response);
			break;
		case 15:// 个人类型列表信息
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getPersonTypeInfo(response);
			break;
		case 16:// 疑难类型列表信息
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getRequireTypeListInfo(response);
			break;
		case 21:// 提问信息列表
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getQuestionListInfo(response);
			break;
			
		case 22:// 提问信息详细内容
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getQuestionDetailInfo(response);
			break;
		case 23:// 视频列表信息
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getVideoListInfo(response);
			break;
		case 24:// 录音列表
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.getVoiceList(response);
			break;
		case 26:// 根据父ID号及视频类型获取子列表
			response = NetManger.doGet(reqUrl, hashMap);
			resultData = ParseManger.GetChildVidewListData(response);
			break;
		case 27:// 视频详细信息
			 response = NetManger.doGet(reqUrl, hashMap);
			 resultData = ParseManger.getVideoDetailInfo(response);
			break;
		 
		default:
			break;
		}
		return resultData;
	}
	
	/**
	 * 文字及图片提交
	 * @param callBack 回调
	 * @param taskId 任务号
	 * @param hashMap 字符参数集合
	 * @param fileHashMap 图片文件集合
	 * @param reqUrl 请求的地址
	 * @param showDialog 是否提示进度条
	 */
	public static void exeTask(final ThreadCallBack callBack,
			final int taskId, final HashMap<String, String> hashMap,final HashMap<String, File> fileHashMap, final String reqUrl,
			boolean showDialog) {
		// Same dialog and pool handling as the text-only overload. Only the sendToServer variant
		// it calls is different.
		Context context = (Context) callBack;
		final ProgressDialog dialog = showDialog ? new ProgressDialog(context) : null;//进度对话框
		if (showDialog) {
			dialog.setMessage("数据加载中。。。");
			dialog.show();
			  
		}
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				ResultData resultData=sendToServer(taskId,hashMap,fileHashMap,reqUrl);
				 
				Message msg = new Message();
				msg.arg1 = taskId;
				msg.obj = resultData;
				msg.getData().putSerializable("callback",callBack);//设置要传递的对象
				msg.getData().putInt("taskId",taskId);
				// This task's own dialog is closed just before its callback runs, so the callback can show its own UI.
				if (dialog != null)
					handler.post(dialog::cancel);
				handler.sendMessage(msg);
			}
		});
	}


	/**
	 * Only id 18 is handled here, sending the string map and the file map in one POST. An
	 * IOException is printed and null is returned, and any other id also returns null.
	 */
	public static ResultData sendToServer(int taskId,
			HashMap<String, String> hashMap,HashMap<String, File> fileHashMap, String reqUrl) {
		ResultData resultData=null;
		switch (taskId) {
		case 18:// 信息提交
			try {
				String response = NetManger.doPost(reqUrl, hashMap,fileHashMap);
				resultData = ParseManger.submitQuestionInfo(response);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return resultData;
	}

}
