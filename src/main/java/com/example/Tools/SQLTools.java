/*
 * Maps plain Java classes to SQLite tables by reflection, with one table per class name and one
 * column per declared field, plus _id and userid. The fieldName and typeList lists are shared
 * scratch state: creatSql, creatTab and getFT refill them, and setValues and select read them by
 * index. The class must be filled for the right class before those readers run. Rows are read and
 * written through get/is/set methods whose names match fields case-insensitively, and every query
 * is filtered by userid.
 */
package com.example.Tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SQLTools {
	private static SQLTools sqlTools;
	private ArrayList<String> fieldName = new ArrayList<String>();
	private ArrayList<String> typeList = new ArrayList<String>();
	private ArrayList<String> sqlList = new ArrayList<String>();
	private String simpleName;
	private MySQLiteOpenHelper mySQLiteOpenHelper;
	private SQLiteDatabase database;
	private String userID;

	public static SQLTools getInstance() {
		if (sqlTools == null)
			sqlTools = new SQLTools();
		return sqlTools;
	}

	/**
	 * Builds the CREATE TABLE statement and opens a database file named after the class. For a
	 * class Foo with String name and int age, the statement is "CREATE TABLE if not exists Foo(_id
	 * INTEGER PRIMARY KEY AUTOINCREMENT, userid VARCHAR(50),name VARCHAR(100),age int)". The class
	 * needs a public no-arg constructor; if creating it fails, the stack trace is printed and the
	 * lists stay empty.
	 */
	public <T> SQLiteDatabase creatSql(Context context, Class<T> clazz) {
		fieldName.clear();
		typeList.clear();
		try {
			T t = clazz.newInstance();
			Class<?> tclass = t.getClass();
			simpleName = tclass.getSimpleName();
			Field[] fields = tclass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				Class<?> type = fields[i].getType();
				String typeName = type.getSimpleName();
				if (!name.equals("serialVersionUID")) {
					fieldName.add(name);
					typeList.add(typeName);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (fieldName.size() < 0 || typeList.size() < 0)
			return null;
		String sql = "CREATE TABLE if not exists " + simpleName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "userid" + " VARCHAR(50),";
		for (int i = 0; i < fieldName.size(); i++) {
			sql = sql + fieldName.get(i);
			sql = type(sql, typeList.get(i));
		}
		// Each column, and the userid prefix, ends with a comma, so the last one is cut before the
		// closing parenthesis.
		int lastIndexOf = sql.lastIndexOf(",");
		sql = sql.substring(0, lastIndexOf);
		sql = sql + ")";

		mySQLiteOpenHelper = new MySQLiteOpenHelper(context, simpleName + ".db", null, 1, sql);

		database = mySQLiteOpenHelper.getReadableDatabase();
		sqlList.add(sql);
		return database;
	}

	/**
	 * Builds the same statement as creatSql but runs it on the database field already open, so
	 * creatSql or createDB must have run first. It also records the statement for createDB.
	 */
	public <T> void creatTab(Context context, Class<T> clazz) {
		fieldName.clear();
		typeList.clear();
		try {
			T t = clazz.newInstance();
			Class<?> tclass = t.getClass();
			simpleName = tclass.getSimpleName();
			Field[] fields = tclass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				Class<?> type = fields[i].getType();
				String typeName = type.getSimpleName();
				if (!name.equals("serialVersionUID")) {
					fieldName.add(name);
					typeList.add(typeName);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (fieldName.size() < 0 || typeList.size() < 0)
			return;
		String sql = "CREATE TABLE if not exists " + simpleName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "userid" + " VARCHAR(50),";
		for (int i = 0; i < fieldName.size(); i++) {
			sql = sql + fieldName.get(i);
			sql = type(sql, typeList.get(i));
		}
		int lastIndexOf = sql.lastIndexOf(",");
		sql = sql.substring(0, lastIndexOf);
		sql = sql + ")";
		sqlList.add(sql);
		database.execSQL(sql);
	}

	/**
	 * Opens "app.db" with every CREATE statement collected so far by creatSql and creatTab.
	 */
	public void createDB(Context context) {
		mySQLiteOpenHelper = new MySQLiteOpenHelper(context, "app.db", null, 1, sqlList);

		database = mySQLiteOpenHelper.getReadableDatabase();

	}

	public SQLiteDatabase getDB() {
		return database;
	}

	/**
	 * Only String, int, double and boolean get a column type; other types get a column without
	 * one. Booleans are stored as text.
	 */
	public static String type(String sql, String typeName) {
		if ("String".equalsIgnoreCase(typeName)) {
			sql = sql + " VARCHAR(100)" + ",";

		} else if ("int".equalsIgnoreCase(typeName)) {
			sql = sql + " int" + ",";

		} else if ("double".equalsIgnoreCase(typeName)) {
			sql = sql + " double" + ",";

		} else if ("boolean".equalsIgnoreCase(typeName)) {
			sql = sql + " VARCHAR(100)" + ",";

		} else {
			// Every branch ends with a comma, which the caller strips from the last column.
			sql = sql + ",";
		}
		return sql;
	}

	/**
	 * The list must not be empty, since the first element's class sets the field lists for all
	 * rows. Each getter's value goes into the column of the same name, and the row is tagged with
	 * userid before it is inserted into the table named after the element's class.
	 */
	public <T> void insert(ArrayList<T> ts, String userid, SQLiteDatabase database) {

		if (database != null) {

			getFT(ts.get(0).getClass());

			for (int i = 0; i < ts.size(); i++) {
				T t = ts.get(i);
				Class<?> tclass = t.getClass();
				String simpleName2 = tclass.getSimpleName();
				ContentValues values = new ContentValues();
				try {
					Method[] methods = tclass.getMethods();

					for (int j = 0; j < fieldName.size(); j++) {
						// Boolean fields are read through an "is" getter, and all others through
						// "get".
						String methodName = "get" + fieldName.get(j);
						if (typeList.get(j).equalsIgnoreCase("boolean")) {
							methodName = "is" + fieldName.get(j);
						}
						for (Method method : methods) {
							if (!methodName.equalsIgnoreCase(method.getName()))
								continue;
							try {
								setValues(t, values, j, method);
							} catch (IllegalArgumentException e) {

								e.printStackTrace();
							} catch (InvocationTargetException e) {

								e.printStackTrace();
							}
							break;
						}

					}

				} catch (IllegalAccessException e) {

					e.printStackTrace();
				}

				values.put("userid", userid);
				database.insert(simpleName2, null, values);
			}

		}
	}

	public <T> void getFT(Class<T> clazz) {
		fieldName.clear();
		typeList.clear();
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			Class<?> type = fields[i].getType();
			String typeName = type.getSimpleName();
			if (!name.equals("serialVersionUID")) {
				fieldName.add(name);
				typeList.add(typeName);

			}

		}

	}

	/**
	 * j indexes both shared lists, which must match t's class. Booleans are stored as "true" or
	 * "false" text, and types outside the four handled ones are skipped.
	 */
	public void setValues(Object t, ContentValues values, int j, Method method)
			throws IllegalAccessException, InvocationTargetException {
		if (typeList.get(j).equalsIgnoreCase("String")) {
			String invoke = (String) method.invoke(t);
			values.put(fieldName.get(j), invoke);
		} else if (typeList.get(j).equalsIgnoreCase("int")) {
			int invoke = (Integer) method.invoke(t);
			values.put(fieldName.get(j), invoke);
		} else if (typeList.get(j).equalsIgnoreCase("double")) {
			double invoke = (Double) method.invoke(t);
			values.put(fieldName.get(j), invoke);
		} else if (typeList.get(j).equalsIgnoreCase("boolean")) {
			Boolean invoke = (Boolean) method.invoke(t);
			values.put(fieldName.get(j), String.valueOf(invoke));
		}

	}

	/**
	 * Needs a public no-arg constructor. It creates one object per row with the given userid and
	 * fills each field through its setter, reading the column of the same name. Returns null when
	 * database is null, and an empty list when no rows match.
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> select(Class<T> clazz, String userid, SQLiteDatabase database)
			throws InstantiationException, IllegalAccessException {

		if (database != null) {
			T t = clazz.newInstance();
			Class<?> tclass = t.getClass();
			ArrayList<T> ts = new ArrayList<T>();
			String simpleName2 = tclass.getSimpleName();
			Cursor cursor = database.query(simpleName2, null, "userid=?", new String[] { userid }, null, null, null);
			Method[] methods = tclass.getMethods();

			getFT(tclass);
			for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
				Object item = tclass.newInstance();
				for (int i = 0; i < fieldName.size(); i++) {
					String methodName = "set" + fieldName.get(i);
					for (Method method : methods) {
						if (!methodName.equalsIgnoreCase(method.getName()))
							continue;
						try {
							if (typeList.get(i).equalsIgnoreCase("String")) {
								String content = cursor.getString(cursor.getColumnIndex(fieldName.get(i)));
								method.invoke(item, content);
							} else if (typeList.get(i).equalsIgnoreCase("int")) {
								int content = cursor.getInt(cursor.getColumnIndex(fieldName.get(i)));
								method.invoke(item, content);
							} else if (typeList.get(i).equalsIgnoreCase("double")) {
								double content = cursor.getDouble(cursor.getColumnIndex(fieldName.get(i)));
								method.invoke(item, content);
							} else if (typeList.get(i).equalsIgnoreCase("boolean")) {
								String content = cursor.getString(cursor.getColumnIndex(fieldName.get(i)));
								// Booleans are stored as text, so any value other than "true"
								// (case-insensitive) reads back as false.
								boolean content2 = Boolean.parseBoolean(content);
								method.invoke(item, content2);
							}
						} catch (IllegalArgumentException e) {

							e.printStackTrace();
						} catch (InvocationTargetException e) {

							e.printStackTrace();
						}
						break;
					}

				}
				ts.add((T) item);
			}
			cursor.close();
			return ts;
		}
		return null;

	}

	/**
	 * itemName is pasted into the clause as a column name, while where and userid are bound as
	 * arguments. Returns true if at least one row matches.
	 */
	public boolean isItem(Object object, String itemName, String where, String userid, SQLiteDatabase database) {
		if (database == null)
			return false;
		Class<?> class1 = object.getClass();
		Cursor cursor = database.query(class1.getSimpleName(), null, itemName + "=? and userid=?", new String[] { where, userid }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * Removes the matching rows for this user from the table named after the object's class; it
	 * returns false on both paths.
	 */
	public boolean delete(Object object, String whereClause, String whereA, String userid, SQLiteDatabase database) {
		if (database != null) {
			Class<?> tclass = object.getClass();
			String simpleName2 = tclass.getSimpleName();
			database.delete(simpleName2, whereClause + "=? and userid=?", new String[] { whereA, userid });
			return false;
		}
		return false;

	}

	/**
	 * Deletes only this user's rows; Truncate below deletes all rows, and the table itself stays
	 * in both cases.
	 */
	public <T> void clearTab(Class<T> clazz, SQLiteDatabase database, String userid) {
		T t;
		try {
			t = clazz.newInstance();
			Class<?> tclass = t.getClass();
			String simpleName2 = tclass.getSimpleName();
			database.delete(simpleName2, "userid=?", new String[] { userid });
		} catch (InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

	}

	public <T> void Truncate(Class<T> clazz, SQLiteDatabase database) {
		T t;
		try {
			t = clazz.newInstance();
			Class<?> tclass = t.getClass();
			String simpleName2 = tclass.getSimpleName();
			database.delete(simpleName2, null, null);
		} catch (InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

	}
}
