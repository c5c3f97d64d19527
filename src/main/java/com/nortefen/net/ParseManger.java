/*
 * Turns raw server response strings into ResultData containers for the app's screens, one static,
 * stateless parser per response shape, each returning a new ResultData. Most methods follow one
 * path. Null or empty input sets error flag 1 and returns at once. Parsing runs inside a try, and
 * on success the beans are filled and flag 0 is set. An exception sets flag 2. List parsers put a
 * PageInfo built from ItemCount and TotlePage into objT and the parsed items into arrayList, so
 * callers read paging and rows from the same object. Several submit parsers first pass the whole
 * response through Html.fromHtml, then return a single key as the message.
 */
package com.nortefen.net;

import android.text.Html;

import com.nortefen.bean.APPUserInfo;
import com.nortefen.bean.AppUpdateInfo;
import com.nortefen.bean.CVideoInfo;
import com.nortefen.bean.ChildVideoInfo;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.DetailInfo;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.bean.PageInfo;
import com.nortefen.bean.QuesReplyInfo;
import com.nortefen.bean.QuestionInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.TechDetailInfo;
import com.nortefen.bean.TechInfo;
import com.nortefen.bean.VoiceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析各json数据
 */
public class ParseManger {
	/**
	 * 检测app版本更新
	 * 
	 * @param strJson
	 *            :json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getAppUpdateData(String strJson) {
		ResultData rData = new ResultData();
		// Unlike most parsers here, this one treats the literal "NETWORKERR" as the
		// network-failure marker, not the empty string. An empty string therefore reaches the
		// JSONObject constructor, throws, and ends as flag 2 rather than flag 1.
		if (strJson == null || strJson.equals("NETWORKERR")) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误");
		} else {
			// These defaults mean "no update". When Result is anything other than exactly "true"
			// (for example "false" or "True"), these empty values are returned with flag 0.
			AppUpdateInfo objAppUpdateInfo = new AppUpdateInfo();
			objAppUpdateInfo.APKPath = "";
			objAppUpdateInfo.IsUpdate = false;
			objAppUpdateInfo.VersionInfo = "";
			try {
				JSONObject jsonObject = new JSONObject(strJson);
				String result = jsonObject.getString("Result");
				if ("true".equals(result)) {
					// APKPath and APPVersion are required only on the update branch. If either is
					// missing, getString throws and the whole result becomes flag 2, even though
					// Result said true.
					objAppUpdateInfo.APKPath = jsonObject.getString("APKPath");
					objAppUpdateInfo.IsUpdate = true;
					objAppUpdateInfo.VersionInfo = jsonObject.getString("APPVersion");
				}
				rData.setAppUpdateInfo(objAppUpdateInfo);
				rData.setErrFlag(0);
				rData.setErrorMessage("");
			} catch (Exception e) {
				rData.setErrFlag(2);
				rData.setErrorMessage("JSON数据解析错误!");
			}
		}
		return rData;
	}

	/**
	 * 获取信息列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getListInfo(String strJson) {
		ResultData rData = new ResultData();
		// Null or "" counts as a failed request: flag 1, with nothing else set. This guard and the
		// flag codes recur in nearly every method below.
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			// Paging counts are kept as the raw strings the server sent, with no numeric check
			// here. They travel in objT beside the item list.
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<DetailInfo> lists = new ArrayList<DetailInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			// Every record must carry all five keys. One missing key throws JSONException and
			// abandons the whole page. Because setArrayList and setobjT run only after this loop,
			// a failed page attaches neither list nor paging.
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				DetailInfo dinfo = new DetailInfo();
				dinfo.setId(obj.getString("Id"));
				dinfo.setAuthor(obj.getString("Author"));
				dinfo.setNewsTitle(obj.getString("NewsTitle"));
				dinfo.setStrSource(obj.getString("Source"));
				dinfo.setCreateTime(obj.getString("CreateTime"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 供求信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getSupplyListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<DetailInfo> lists = new ArrayList<DetailInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				DetailInfo dinfo = new DetailInfo();
				// Same DetailInfo bean as the news list, but with different keys. "ID" is
				// upper-case, Title fills the news-title slot and AddTime fills the create-time
				// slot. Author and source stay unset on these items.
				dinfo.setId(obj.getString("ID"));
				dinfo.setNewsTitle(obj.getString("Title"));
				dinfo.setCreateTime(obj.getString("AddTime"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取新闻信息详情
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getDetailInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			DetailInfo dinfo = new DetailInfo();
			dinfo.setId(jobj.getString("Id"));
			dinfo.setAuthor(jobj.getString("Author"));
			dinfo.setNewsTitle(jobj.getString("NewsTitle"));
			// The detail response names the source "strSource", while the list response names it
			// "Source"; org.json keys are case- and spelling-sensitive.
			dinfo.setStrSource(jobj.getString("strSource"));
			dinfo.setCreateTime(jobj.getString("CreateTime"));
			// PicUrl is optional here: the has() guard lets a news item without a picture still
			// parse. Every other key read in this method is required.
			if (jobj.has("PicUrl")) {
				dinfo.setPicURL(jobj.getString("PicUrl"));
			}
			// Html.fromHtml turns the HTML body into displayable text, dropping tags and decoding
			// entities. For example, "<b>Rice</b> &amp; wheat" becomes "Rice & wheat". Only the
			// plain String is stored, not the styled Spanned.
			String strResult = Html.fromHtml(jobj.getString("Content"))
					.toString();
			dinfo.setContent(strResult);
			// Click is read last, so if it is missing the already-built content is discarded and
			// the result is flag 2.
			dinfo.setClick(jobj.getString("Click"));
			rData.setobjT(dinfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取供求详情信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getSupplyDetailInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			DetailInfo dinfo = new DetailInfo();
			dinfo.setId(jobj.getString("Id"));
			// Supply-post fields are mapped onto the news bean's slots. The contact user goes into
			// author, the phone (Tel) into source, and the Info body into content, so a screen
			// reading those slots shows these values.
			dinfo.setAuthor(jobj.getString("ConUser"));
			dinfo.setNewsTitle(jobj.getString("Title"));
			dinfo.setStrSource(jobj.getString("Tel"));
			dinfo.setCreateTime(jobj.getString("AddTime"));
			// PicUrl is required here, unlike getDetailInfo, so a post without it fails as a whole
			// with flag 2.
			dinfo.setPicURL(jobj.getString("PicUrl"));
			String strResult = Html.fromHtml(jobj.getString("Info")).toString();
			dinfo.setContent(strResult);
			rData.setobjT(dinfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取图片信息列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getTopPics(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<DetailInfo> lists = new ArrayList<DetailInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				DetailInfo dinfo = new DetailInfo();
				dinfo.setId(obj.getString("Id"));
				// Same layout as getListInfo, except that each record needs "PicURL" (upper-case
				// URL, unlike the detail key "PicUrl") and no Author is read.
				dinfo.setPicURL(obj.getString("PicURL"));
				dinfo.setNewsTitle(obj.getString("NewsTitle"));
				dinfo.setStrSource(obj.getString("Source"));
				dinfo.setCreateTime(obj.getString("CreateTime"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取专家列表信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getExpertListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ExpertInfo> lists = new ArrayList<ExpertInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				ExpertInfo dinfo = new ExpertInfo();
				dinfo.ExpertID = obj.getString("ExpertID");
				// _id is derived by parsing ExpertID, so "42" gives 42. A non-numeric value such
				// as "E42" throws NumberFormatException, which the generic catch below turns into
				// flag 2 for the whole page.
				dinfo._id = Integer.parseInt(dinfo.ExpertID);
				dinfo.Type = obj.getString("Type");
				dinfo.Domain = obj.getString("Domain");
				dinfo.Name = obj.getString("Name");
				dinfo.ExpertTitle = obj.getString("ExpertTitle");
				dinfo.Sex = obj.getString("Sex");
				dinfo.BirthYear = obj.getString("BirthYear");
				dinfo.BirthPlace = obj.getString("BirthPlace");
				dinfo.Degree = obj.getString("Degree");
				dinfo.GraduateSchool = obj.getString("GraduateSchool");
				dinfo.WorkUnit = obj.getString("WorkUnit");
				dinfo.LinkPhone = obj.getString("LinkPhone");
				dinfo.Email = obj.getString("Email");
				dinfo.Specialty = obj.getString("Specialty");
				// Achievement arrives as HTML and is stored as plain text. All other expert fields
				// are kept exactly as sent.
				dinfo.Achievement = Html.fromHtml(obj.getString("Achievement"))
						.toString();
				dinfo.Pic = obj.getString("Pic");
				// ContactNum must be integer text. For example "7" gives ques_count 7, while an
				// empty string throws and fails the page.
				dinfo.ques_count = Integer.parseInt(obj.getString("ContactNum"));
				// on_duty is true only for exactly "1". Values such as "0", "true" or " 1" all
				// give false, and a missing key throws.
				dinfo.on_duty = obj.getString("IsOnduty").equals("1");
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取人员类型分组
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getPersonTypeInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ClassInfo> lists = new ArrayList<ClassInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				// Person-type groups use the two-argument ClassInfo, with SequenceNo as the id and
				// Name as the label.
				ClassInfo dinfo = new ClassInfo(obj.getString("SequenceNo"),
						obj.getString("Name"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取需求分组
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getRequireTypeListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ClassInfo> lists = new ArrayList<ClassInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				// Requirement groups use the four-argument ClassInfo: ClassID, ClassName,
				// ParentID, Depth, in that order. ParentID and Depth are passed as raw strings.
				ClassInfo dinfo = new ClassInfo(obj.getString("ClassID"),
						obj.getString("ClassName"), obj.getString("ParentID"),
						obj.getString("Depth"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取省份列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getProviceListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ClassInfo> lists = new ArrayList<ClassInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				// Same four-argument constructor as the requirement groups, but the id key is "ID"
				// and the fourth argument comes from "Child", not "Depth".
				ClassInfo dinfo = new ClassInfo(obj.getString("ID"),
						obj.getString("Name"), obj.getString("ParentID"),
						obj.getString("Child"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取专家信息详情
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getExpertDetailInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			ExpertInfo expert = new ExpertInfo();
			// The detail response fills a subset of the list parser's fields. _id, Domain,
			// BirthYear, BirthPlace, LinkPhone, ques_count and on_duty are not set by this method.
			expert.ExpertID = jobj.getString("ExpertID");
			expert.Type = jobj.getString("Type");
			expert.Name = jobj.getString("Name");
			expert.ExpertTitle = jobj.getString("ExpertTitle");
			expert.Sex = jobj.getString("Sex");
			expert.Degree = jobj.getString("Degree");
			expert.WorkUnit = jobj.getString("WorkUnit");
			expert.Email = jobj.getString("Email");
			expert.Specialty = jobj.getString("Specialty");
			expert.Achievement = Html.fromHtml(jobj.getString("Achievement"))
					.toString();
			expert.Pic = jobj.getString("Pic");
			rData.setobjT(expert);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;
	}

	/**
	 * 提交预约专家信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData submitOrderExpert(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			String strResult = jobj.getString("ReturnValue");
			// ReturnValue is normalized to two codes in the message. Exactly "0" stays "0", and
			// anything else ("1", "2", "-1") becomes "1". Flag 0 is set in both cases, so callers
			// must check the message.
			if (strResult.equals("0")) {
				rData.setMessage("0");
			} else {
				rData.setMessage("1");
			}
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取分组
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getExpertTypeListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ClassInfo> lists = new ArrayList<ClassInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				// Expert groups are two-argument ClassInfo objects built from TypeID and TypeName.
				ClassInfo dinfo = new ClassInfo(obj.getString("TypeID"),
						obj.getString("TypeName"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取知识问答列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getQuestionListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<QuestionInfo> lists = new ArrayList<QuestionInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				QuestionInfo dinfo = new QuestionInfo();
				// The question id must be integer text. A value that does not parse fails the
				// whole page with flag 2.
				dinfo._id = Integer.parseInt(obj.getString("ID"));
				dinfo.Name = obj.getString("Name");
				dinfo.Answer = obj.getString("Answer");
				dinfo.AskTime = obj.getString("AskTime");
				// AskContent is stripped of HTML, but Answer above is stored raw.
				// getQuestionDetailInfo, by contrast, strips both.
				dinfo.AskContent = Html.fromHtml(obj.getString("AskContent"))
						.toString();
				dinfo.HitNum = obj.getString("HitNum");
				dinfo.Character = obj.getString("Character");
				dinfo.FAQInfoType = obj.getString("FAQInfoType");
				dinfo.State = obj.getString("State");
				// expertReplyNo is derived from State. Exactly "已回复" ("replied") gives "1", and
				// any other state gives "0".
				if (obj.getString("State").equals("已回复")) {
					dinfo.expertReplyNo = "1";
				} else {
					dinfo.expertReplyNo = "0";
				}
				ArrayList<String> picStrs = new ArrayList<String>();
				// Images is a comma-separated list. The raw text stays in Pics and the split copy
				// goes to picStrs. An empty string gives an empty list because of the length
				// check. "a.jpg,b.jpg" gives [a.jpg, b.jpg]. "a.jpg," gives [a.jpg], since split
				// drops trailing empty parts. ",a.jpg" gives ["", a.jpg].
				dinfo.Pics = obj.getString("Images");
				if (dinfo.Pics.length() > 0) {
					String strs[] = dinfo.Pics.split(",");
					for (String ss : strs) {
						picStrs.add(ss);
					}
				}
				// ReplyCount is kept as a string, next to expertReplyNo.
				dinfo.netReplyNo = obj.getString("ReplyCount");
				dinfo.picStrs = picStrs;
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取提问详情
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getQuesDetail(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			// One response carries both the question and a page of replies. The question ends up
			// in objT1, the replies' paging in objT, and the replies in arrayList.
			JSONObject jobj = new JSONObject(strJson);
			QuestionInfo dinfo = new QuestionInfo();
			dinfo.Name = jobj.getString("Name");
			dinfo.AskTime = jobj.getString("AskTime");
			dinfo.AskContent = Html.fromHtml(jobj.getString("AskContent"))
					.toString();
			dinfo.State = jobj.getString("State");

			ArrayList<String> picStrs = new ArrayList<String>();
			// Same comma-split rule as getQuestionListInfo, but the raw Images string is not kept
			// on the bean.
			String pic = jobj.getString("Images");
			if (pic.length() > 0) {
				String strs[] = pic.split(",");
				for (String ss : strs) {
					picStrs.add(ss);
				}
			}
			dinfo.picStrs = picStrs;
			dinfo.Answer = jobj.getString("Answer");
			dinfo.Replier = jobj.getString("Replier");
			dinfo.RepTime = jobj.getString("RepTime");

			// ItemCount and TotlePage here describe the page of replies, not questions.
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<QuesReplyInfo> lists = new ArrayList<QuesReplyInfo>();
			// The array key is "Records" with a capital R, unlike "records" elsewhere. Because
			// lookup is case-sensitive, a lower-case key would throw and give flag 2.
			JSONArray jarr = jobj.getJSONArray("Records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				QuesReplyInfo rinfo = new QuesReplyInfo();
				rinfo.setId(obj.getString("ID"));
				rinfo.setAddTime(obj.getString("AddTime"));
				// Reply content is stored as sent, without HTML stripping.
				rinfo.setContent(obj.getString("Content"));
				rinfo.setIsPraised(obj.getString("IsPraised"));
				rinfo.setNum(obj.getString("Num"));
				rinfo.setUserID(obj.getString("UserID"));
				rinfo.setUserName(obj.getString("UserName"));
				lists.add(rinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT1(dinfo);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 提交提问信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData submitQuestionInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			// The server's ID for the submitted question is passed on unchanged as the message.
			// Only JSONException is caught in this method.
			String strResult = jobj.getString("ID");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 提交建议
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData submitSuggestion(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			// The State string is passed through unchanged as the message, and flag 0 is set
			// whatever its value.
			String strResult = jobj.getString("State");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取知识详情信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getQuestionDetailInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			QuestionInfo dinfo = new QuestionInfo();
			// Both AskContent and Answer are converted from HTML to plain text in this detail
			// parser.
			dinfo.AskContent = Html.fromHtml(jobj.getString("AskContent"))
					.toString();
			dinfo.AddTime = jobj.getString("AddTime");
			dinfo.Name = jobj.getString("Name");
			dinfo.HitNum = jobj.getString("HitNum");
			dinfo.State = jobj.getString("State");
			// AddTime and strAddTime are read as two separate required keys and stored in separate
			// fields.
			dinfo.strAddTime = jobj.getString("strAddTime");
			dinfo.Answer = Html.fromHtml(jobj.getString("Answer")).toString();
			dinfo.Domain = jobj.getString("Domain");
			// The detail response spells the key "FaqInfoType", while the list response uses
			// "FAQInfoType". Each parser must keep its own spelling.
			dinfo.FAQInfoType = jobj.getString("FaqInfoType");
			// Images is stored raw in images and not split into picStrs, unlike the list and
			// question-detail parsers.
			dinfo.images = jobj.getString("Images");
			rData.setobjT(dinfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取视频列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getVideoListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			// The video response is wrapped in an envelope: the root holds "Data", which holds an
			// "Intro" object for paging and a "List" array of items.
			JSONObject jobj = new JSONObject(strJson).getJSONObject("Data");
			JSONObject intro = jobj.getJSONObject("Intro");
			PageInfo pageInfo = new PageInfo();
			// Paging comes from ResourcesTotal and PageTotal rather than ItemCount and TotlePage,
			// but it fills the same PageInfo fields.
			pageInfo.setItemCount(intro.getString("ResourcesTotal"));
			pageInfo.setTotlePage(intro.getString("PageTotal"));
			ArrayList<CVideoInfo> lists = new ArrayList<CVideoInfo>();
			JSONArray jarr = jobj.getJSONArray("List");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				CVideoInfo dinfo = new CVideoInfo();
				// Each item maps Link to VideoPath, Contents to VideoDesc and Pic to ImagePath,
				// all as raw strings, and every key is required.
				dinfo.VideoId = obj.getString("ID");
				dinfo.VideoName = obj.getString("Title");
				dinfo.VideoPath = obj.getString("Link");
				dinfo.VideoDesc = obj.getString("Contents");
				dinfo.ImagePath = obj.getString("Pic");
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取视频详情
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getVideoDetailInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			// Video detail is parsed into a QuestionInfo using the same keys and HTML handling as
			// getQuestionDetailInfo, except that Images is not read.
			QuestionInfo dinfo = new QuestionInfo();
			dinfo.AskContent = Html.fromHtml(jobj.getString("AskContent"))
					.toString();
			dinfo.AddTime = jobj.getString("AddTime");
			dinfo.Name = jobj.getString("Name");
			dinfo.HitNum = jobj.getString("HitNum");
			dinfo.State = jobj.getString("State");
			dinfo.strAddTime = jobj.getString("strAddTime");
			dinfo.Answer = Html.fromHtml(jobj.getString("Answer")).toString();
			dinfo.Domain = jobj.getString("Domain");
			dinfo.FAQInfoType = jobj.getString("FaqInfoType");
			rData.setobjT(dinfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 解析小视频数据
	 * 
	 * @param strJson
	 *            : json格式数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData GetChildVidewListData(String strJson) {
		ResultData rData = new ResultData();
		// Like getAppUpdateData, this parser checks for "NETWORKERR" instead of an empty string,
		// so "" leads to a parse failure (flag 2) rather than flag 1.
		if (strJson == null || strJson.equals("NETWORKERR")) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误");
		} else {
			try {
				// No paging is parsed. Only the "records" array is read, each entry needing Title
				// and URL, with URL stored as VideoPath.
				JSONArray jArr = new JSONObject(strJson).getJSONArray("records");
				ArrayList<ChildVideoInfo> mVideoInfoList = new ArrayList<ChildVideoInfo>();
				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jobj = jArr.getJSONObject(i);
					ChildVideoInfo objInfo = new ChildVideoInfo();
					objInfo.Title = jobj.getString("Title");
					objInfo.VideoPath = jobj.getString("URL");
					mVideoInfoList.add(objInfo);
				}
				rData.setArrayList(mVideoInfoList);
				rData.setErrFlag(0);
				rData.setErrorMessage("");
			} catch (Exception e) {
				rData.setErrFlag(2);
				rData.setErrorMessage("JSON数据解析错误!");
			}
		}
		return rData;
	}

	/**
	 * 提交提问图片信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData submitQuesPic(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			// The whole response is passed through Html.fromHtml before parsing, which decodes
			// entities. For example, {&quot;result&quot;:&quot;1&quot;} becomes {"result":"1"},
			// which JSONObject can then read.
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The key is lower-case "result", as in uploadVoice.
			String strResult = jobj.getString("result");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 注册
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData userRegister(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The returned ID is always copied into the message, whether registration succeeded or
			// not.
			String strResult = jobj.getString("ID");
			rData.setMessage(strResult);
			String strFlag = jobj.getString("State");
			// An ID of "0" marks a failed registration. State "3" then selects the "phone number
			// already registered" text, and any other state selects "registration failed". A
			// non-"0" ID leaves the error message unset by this method.
			if (strResult.equals("0")) {
				if (strFlag.equals("3")) {
					rData.setErrorMessage("该手机号已注册");
				} else {
					rData.setErrorMessage("注册失败");
				}
			}
			// Flag 0 is set on every parsed response, including failed registrations, so callers
			// must look at the message and error text, not the flag.
			rData.setErrFlag(0);
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 登录
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData userLogin(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// Only State exactly "1" counts as a successful login. On success, ID, UserName and
			// Phone are all required, and a missing one fails the parse with flag 2.
			String strResult = jobj.getString("State");
			APPUserInfo dinfo = null;
			if (strResult.equals("1")) {
				dinfo = new APPUserInfo();
				dinfo.setID(jobj.getString("ID"));
				dinfo.setUserName(jobj.getString("UserName"));
				dinfo.setPhone(jobj.getString("Phone"));
				rData.setErrorMessage("登录成功");
			} else {
				// Any other State gives the "phone number not registered, please register before
				// logging in" text. The user keys are not read on this branch, so their absence
				// does no harm.
				rData.setErrorMessage("该手机号未注册，请注册后再登录");
			}
			// objT is null on a failed login. The raw State goes into the message, and flag 0 is
			// set either way.
			rData.setobjT(dinfo);
			rData.setMessage(strResult);
			rData.setErrFlag(0);
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 提交录音到服务器
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData addVoiceToServer(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The ID the server assigned to the recording is returned as the message. This is the
			// same shape as getSubmitReplyResult.
			String strResult = jobj.getString("ID");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取录音列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getVoiceList(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<VoiceInfo> lists = new ArrayList<VoiceInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			// Each voice record needs all seven keys, including ReplyTime. One missing key fails
			// the whole page with flag 2.
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				VoiceInfo dinfo = new VoiceInfo();
				dinfo.setID(obj.getString("ID"));
				dinfo.setFilePath(obj.getString("FilePath"));
				dinfo.setUserID(obj.getString("UserID"));
				dinfo.setAddTime(obj.getString("AddTime"));
				dinfo.setType(obj.getString("Type"));
				dinfo.setState(obj.getString("State"));
				dinfo.setReplyTime(obj.getString("ReplyTime"));
				lists.add(dinfo);
			}
			rData.setArrayList(lists);
			rData.setobjT(pageInfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 上传录音信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData uploadVoice(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The upload result is read from lower-case "result" after the whole response is
			// HTML-decoded.
			String strResult = jobj.getString("result");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 更新录音状态
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData updateVoiceState(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The new State is passed through unchanged as the message.
			String strResult = jobj.getString("State");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取科技列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getTechListInfo(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<TechInfo> lists = new ArrayList<TechInfo>();
			JSONArray jarr = jobj.getJSONArray("records");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				TechInfo dinfo = new TechInfo();
				// Tech items are keyed by "AID" and carry AddTime, Title and ClassName, all
				// required.
				dinfo.setAddTime(obj.getString("AddTime"));
				dinfo.setAID(obj.getString("AID"));
				dinfo.setTitle(obj.getString("Title"));
				dinfo.setClassName(obj.getString("ClassName"));
				lists.add(dinfo);
			}
			rData.setobjT(pageInfo);
			rData.setArrayList(lists);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取科技详情
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getTechListDetail(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			// Decoding is applied to the whole response before parsing, so Content is stored as it
			// comes out of the parsed JSON, with no second fromHtml pass.
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			TechDetailInfo dinfo = new TechDetailInfo();
			dinfo.setAddTime(jobj.getString("AddTime"));
			dinfo.setArticleCode(jobj.getString("ArticleCode"));
			dinfo.setAuthor(jobj.getString("Author"));
			dinfo.setContent(jobj.getString("Content"));
			dinfo.setCopyFrom(jobj.getString("CopyFrom"));
			dinfo.setEditor(jobj.getString("Editor"));
			dinfo.setHitNum(jobj.getString("HitNum"));
			dinfo.setTitle(jobj.getString("Title"));
			rData.setobjT(dinfo);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 获取实用技术列表
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getUserfulTechList(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			JSONObject jobj = new JSONObject(strJson);
			PageInfo pageInfo = new PageInfo();
			pageInfo.setItemCount(jobj.getString("ItemCount"));
			pageInfo.setTotlePage(jobj.getString("TotlePage"));
			ArrayList<ClassInfo> lists2 = new ArrayList<ClassInfo>();
			// This response carries two arrays. "Record" (singular, capitalized) holds the
			// categories that go to arrayList2. Both arrays are required, so a missing one gives
			// flag 2.
			JSONArray jarr2 = jobj.getJSONArray("Record");
			for (int i = 0; i < jarr2.length(); i++) {
				JSONObject obj = jarr2.getJSONObject(i);
				ClassInfo dinfo = new ClassInfo(obj.getString("ClassID"),
						obj.getString("ClassName"));
				lists2.add(dinfo);
			}
			ArrayList<TechInfo> lists = new ArrayList<TechInfo>();
			// The "Content" array holds the article rows, which go to arrayList, while the shared
			// paging goes to objT.
			JSONArray jarr = jobj.getJSONArray("Content");
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				TechInfo dinfo = new TechInfo();
				dinfo.setAddTime(obj.getString("AddTime"));
				dinfo.setAID(obj.getString("AID"));
				dinfo.setTitle(obj.getString("Title"));
				dinfo.setClassName(obj.getString("ClassName"));
				lists.add(dinfo);
			}
			rData.setobjT(pageInfo);
			rData.setArrayList2(lists2);
			rData.setArrayList(lists);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (Exception e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}

	/**
	 * 提交回答信息
	 * 
	 * @param strJson
	 *            json数据
	 * @return ResultData:数据封装类
	 */
	public static ResultData getSubmitReplyResult(String strJson) {
		ResultData rData = new ResultData();
		if (strJson == null || "".equals(strJson)) {
			rData.setErrFlag(1);
			rData.setErrorMessage("网络连接错误!");
			return rData;
		}
		try {
			String strTemp = Html.fromHtml(strJson).toString();
			JSONObject jobj = new JSONObject(strTemp);
			// The ID of the submitted reply is returned as the message after HTML decoding of the
			// whole response.
			String strResult = jobj.getString("ID");
			rData.setMessage(strResult);
			rData.setErrFlag(0);
			rData.setErrorMessage("");
		} catch (JSONException e) {
			rData.setErrFlag(2);
			rData.setErrorMessage("JSON解析错误！");
		}
		return rData;

	}
}
