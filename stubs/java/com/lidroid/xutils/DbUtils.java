// Stand-in for xUtils 2's DbUtils: a small working replacement over Android SQLite, written from this app's calls.
// A bean maps to table "<class name with '.' as '_'>"; its stored columns are its non-static fields of type
// String, int, long, boolean, float or double (boxed too) not marked @Transient. The id is the @Id field, else
// the field named "_id" or "id"; an int/long id without @NoAutoIncrement is left to SQLite when its value is 0.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dirPath, String dbName) throws DbException {
		try {
			new File(dirPath).mkdirs();
			return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dirPath, dbName), null));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	static String table(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	static String sqlType(Class<?> t) {
		if (t == String.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		return null;
	}

	static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && f.getAnnotation(Transient.class) == null && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	static Field idField(Class<?> type) {
		Field byName = null;
		for (Field f : columns(type)) {
			if (f.getAnnotation(Id.class) != null) return f;
			if (byName == null && (f.getName().equals("_id") || f.getName().equals("id"))) byName = f;
		}
		return byName;
	}

	static boolean autoIncrement(Field id) {
		Class<?> t = id.getType();
		return id.getAnnotation(NoAutoIncrement.class) == null && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Field id = idField(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(entityType) + "\" (");
		for (Field f : columns(entityType)) {
			if (sql.charAt(sql.length() - 1) != '(') sql.append(", ");
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f.equals(id)) sql.append(" PRIMARY KEY").append(autoIncrement(id) ? " AUTOINCREMENT" : "");
		}
		exec(sql.append(')').toString());
	}

	private void exec(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		Field id = idField(type);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(type)) {
				Object v = f.get(entity);
				if (f.equals(id) && autoIncrement(id) && (v == null || ((Number) v).longValue() == 0)) continue;
				if (v == null) values.putNull(f.getName());
				else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
				else values.put(f.getName(), v.toString());
			}
			// Creates no table first, unlike xUtils' save, which calls createTableIfNotExist
			// itself; without a table, insertOrThrow fails and a DbException results.
			db.insertOrThrow(table(type), null, values);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public long count(Class<?> entityType) throws DbException {
		try {
			// Throws on a missing table, so this gives a DbException where xUtils' count returns
			// 0.
			return DatabaseUtils.queryNumEntries(db, table(entityType));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		List<T> list = query(entityType, "SELECT * FROM \"" + table(entityType) + "\" WHERE \"" + idField(entityType).getName() + "\" = ? LIMIT 1", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = query(entityType, "SELECT * FROM \"" + table(entityType) + "\" LIMIT 1", null);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		return query(type, selector.sql(table(type)), selector.args());
	}

	private <T> List<T> query(Class<T> type, String sql, String[] args) throws DbException {
		List<T> list = new ArrayList<T>();
		List<Field> fields = columns(type);
		// A missing table makes rawQuery throw, so findById, findFirst and findAll end in a
		// DbException, where xUtils' finders return null.
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == String.class) f.set(entity, c.getString(i));
					else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
					else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
					else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
					else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
					else f.set(entity, c.getDouble(i));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		exec("DELETE FROM \"" + table(entityType) + "\"");
	}

	public void close() {
		db.close();
	}
}
