/*
 * A single callback receiving a task's ResultData and its task id. ChatListInfoActivity and
 * LeaveMessageActivity each start one task and ignore taskId.
 */
package com.nortefen.bean;

import java.io.Serializable;

/**
 * 网络任务完成后的回调。ThreadManger 把它放进 Bundle，所以必须可序列化。
 */
public interface ThreadCallBack extends Serializable {
	void onCallbackFromThread(ResultData resultData, int taskId);
}
