/*
 * Offers static helpers over the ExpertInfo table in the xUtils database file bjnkrx.db, stored
 * under APIContants.DIRPath + "DB". Each helper opens the database through create, which also
 * makes the table if needed. It then runs one operation and closes the connection in finally. A
 * DbException is printed and turned into a fallback result: false, null, an empty list or 0. No
 * connection stays open between calls.
 */
package com.gallarel.db;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ExpertInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpertDBUtils {

    /**
     * Same file name as in QuestionDBUtils, so expert and question tables share one database.
     */
    public static final String DB_NAME = "bjnkrx.db";

    /**
     * Callers that use this directly own the returned DbUtils and must close it, as every helper
     * here does in finally.
     */
    public static DbUtils create(Context context) throws DbException {
        DbUtils dbUtils = DbUtils.create(context, APIContants.DIRPath + "DB", DB_NAME);
        dbUtils.createTableIfNotExist(ExpertInfo.class);
        return dbUtils;
    }

    public static boolean save(Context context, ExpertInfo info) {
        DbUtils dbUtils = null;
        try {
            dbUtils = create(context);
            dbUtils.save(info);
            // The row count is logged after each insert as a quick check.
            Log.i("DB______", "COUNT = " + dbUtils.count(ExpertInfo.class));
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
     * All items are saved on one connection with no enclosing transaction, so a throw ends the
     * loop and returns false. A null mList throws an uncaught NullPointerException.
     */
    public static boolean saveAll(Context context, ArrayList<ExpertInfo> mList) {
        DbUtils dbUtils = null;
        try {
            dbUtils = create(context);
            for (ExpertInfo exp : mList) {
                dbUtils.save(exp);
            }
            Log.i("DB______", "COUNT = " + dbUtils.count(ExpertInfo.class));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dbUtils != null)
                dbUtils.close();
        }
    }

    /**
     * Returns an empty list rather than null when a database error occurs.
     */
    public static ArrayList<ExpertInfo> selectAll(Context context) {
        ArrayList<ExpertInfo> list = new ArrayList<ExpertInfo>();
        DbUtils utils = null;
        try {
            utils = create(context);
            // In xUtils' Selector, passing true to orderBy sorts descending, so rows with the
            // larger on_duty value come first.
            for (Object obj : utils.findAll(Selector.from(ExpertInfo.class).orderBy("on_duty", true))) {
                ExpertInfo info = (ExpertInfo) obj;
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
     * Null both when the table is empty and on a database error; callers cannot tell which.
     */
    public static ExpertInfo selectFirst(Context context) {
        ExpertInfo info = null;
        DbUtils utils = null;
        try {
            utils = create(context);
            info = utils.findFirst(ExpertInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (utils != null)
                utils.close();
        }
        return info;
    }

    public static boolean deleteAll(Context context) {
        DbUtils utils = null;
        // Stays false unless deleteAll completes without throwing.
        boolean flag = false;
        try {
            utils = create(context);
            utils.deleteAll(ExpertInfo.class);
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
            // count gives a long, and the cast keeps only its low 32 bits.
            c = (int) utils.count(ExpertInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (utils != null)
                utils.close();
        }
        return c;
    }

    /**
     * Unlike selectAll, this returns the library's raw list, which is null on error. The Domain
     * column must equal classification exactly.
     */
    public static List<Object> selectByClass(Context context, String classification) {
        DbUtils dbUtils = null;
        List<Object> list = null;
        try {
            dbUtils = create(context);
            list = dbUtils.findAll(Selector.from(ExpertInfo.class).where("Domain", "=", classification).orderBy("on_duty", true));
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (dbUtils != null)
                dbUtils.close();
        }
        return list;
    }

    /**
     * Looks up by primary key; null if no row matches or the query fails.
     */
    public static ExpertInfo selectByID(Context context, String expert_id) {
        ExpertInfo info = null;
        DbUtils dbUtils = null;
        try {
            dbUtils = create(context);
            info = dbUtils.findById(ExpertInfo.class, expert_id);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
            }
        }
        return info;
    }
}
