/*
 * Provides static helpers over the QuestionInfo table in the shared bjnkrx.db file. Every helper
 * opens the database with create, runs one operation and closes it in finally. Errors are printed
 * and mapped to false, null, an empty list or 0.
 */
package com.gallarel.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.QuestionInfo;

import java.util.ArrayList;

public class QuestionDBUtils {

	/**
	 * Matches ExpertDBUtils.DB_NAME, so both tables live in the same database file.
	 */
	public static final String DB_NAME = "bjnkrx.db";

	/**
	 * Makes the QuestionInfo table on first use; the caller must close the returned DbUtils.
	 */
	public static DbUtils create(Context context) throws DbException {
		DbUtils dbUtils = DbUtils.create(context, APIContants.DIRPath + "DB", DB_NAME);
		dbUtils.createTableIfNotExist(QuestionInfo.class);
		return dbUtils;
	}

	public static boolean save(Context context, QuestionInfo info) {
		DbUtils dbUtils = null;
		try {
			dbUtils = create(context);
			dbUtils.save(info);
			// The log tag begins with a tab character, so it differs from the tag used in saveAll.
			Log.i("\tQuestionDB______", "COUNT = " + dbUtils.count(QuestionInfo.class));
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dbUtils != null) {
				dbUtils.close();
			}
		}
	}

	/**
	 * Stops at the first failed save and returns false; rows saved before it are not rolled back
	 * here.
	 */
	public static boolean saveAll(Context context, ArrayList<QuestionInfo> mList) {
		DbUtils dbUtils = null;
		try {
			dbUtils = create(context);
			for (QuestionInfo info : mList) {
				dbUtils.save(info);
			}
			Log.i("DB______", "COUNT = " + dbUtils.count(QuestionInfo.class));
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dbUtils != null)
				dbUtils.close();
		}
	}

	public static ArrayList<QuestionInfo> selectAll(Context context) {
		ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();
		DbUtils utils = null;
		try {
			utils = create(context);
			// The true flag orders by _id descending, so the highest ids come first.
			for (Object obj : utils.findAll(Selector.from(QuestionInfo.class).orderBy("_id", true))) {
				QuestionInfo info = (QuestionInfo) obj;
				list.add(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (utils != null)
				utils.close();
		}
		return list;
	}
	
	/**
	 * Null when the table is empty or the query fails.
	 */
	public static QuestionInfo selectFirst(Context context) {
		QuestionInfo info = null;
		DbUtils utils = null;
		try {
			utils = create(context);
			info = utils.findFirst(QuestionInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (utils != null)
				utils.close();
		}
		return info;
	}

	/**
	 * flag turns true only after deleteAll returns without an exception.
	 */
	public static boolean deleteAll(Context context) {
		DbUtils utils = null;
		boolean flag = false;
		try {
			utils = create(context);
			utils.deleteAll(QuestionInfo.class);
			flag = true;
		} catch (DbException e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (utils != null)
				utils.close();
		}
		return flag;
	}

	public static int getCount(Context context) {
		int c = 0;
		DbUtils utils = null;
		try {
			utils = create(context);
			// The long count is cast to int, which keeps only its low 32 bits.
			c = (int) utils.count(QuestionInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			if (utils != null)
				utils.close();
		}
		return c;
	}
}
