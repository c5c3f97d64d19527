package com.nortefen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Answer;//： 答复内容   
	public String AskContent;
	public String Replier;//： 答复人员   
	public String Name; //提问人姓名   
	public String FAQInfoType;//：0 ：为专家答复1 ：网上公安自动回复 2  ：专家已读回复   
	public String AskTime;// ：提问时间 
	public String RepTime;// ： 回复时间  
	public String HitNum;//  ：浏览次数   
	public String AddTime;// 添加时间   
	public String State;// ：信息类型0 ：新增信息（未上传）1 ：已上传   
	public String strAddTime;// ：时间字符串类型   
	public String Pics;// ： 该问题图片路径   
	public String netReplyNo;//： 系统答复的数量   
	public String expertReplyNo;// ： 专家回复的数量     
	public String Character;//： 用于删除和操作  (0 ：常规问题，1 ：有效的专家回复问题) 
	public String ReplyFormName;
	public String Domain;
	public String images;   //    ：图片组   
	public @Transient  ArrayList<String> picStrs;   //    ：图片组的解析  
	@Id
	@NoAutoIncrement
	public int _id;   //： 该问题的ID   
	public @Transient ArrayList<NetReplyInfo> replys;   //    ：回复列表  

}
