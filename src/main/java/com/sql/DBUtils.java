/*
 * Maps plain Java classes to SQLite tables over JDBC, naming each table t_ plus the class's
 * lowercased simple name. createTable loads the org.sqlite.JDBC driver, opens a connection and
 * keeps a Statement in a static field. getObject, insert and select prepare their statements on
 * that Statement's connection, so createTable must have run first in the process. Columns come
 * from declared field names when creating, from getter names when inserting and from setter names
 * when reading back. All names are lowercased, and every value travels as a string.
 */
package com.sql;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	/**
	 * Set by each createTable call; the other methods reach the database only through this
	 * Statement's connection.
	 */
	private static Statement statement;

	// 创建表
	public static boolean createTable(Class<?> clazz, String path) {
		String sql = "create table t_";
		try {
			Class.forName("org.sqlite.JDBC");
			// Backslashes become slashes and the whole path is lowercased, e.g. C:\data\app.db
			// gives jdbc:sqlite:/c:/data/app.db.
			Connection connection = DriverManager.getConnection(
					"jdbc:sqlite:/" + path.replace("\\", "/")
							.toLowerCase());
			statement = connection.createStatement();
			sql = sql + clazz.getSimpleName().toLowerCase() + " (_id integer primary key,";
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				sql = sql + field.getName().toLowerCase() + " not null,";
			}
			// Drops the comma after the last column, so fields name and age yield create table
			// t_user (_id integer primary key,name not null,age not null);
			sql = sql.substring(0, sql.length() - 1);
			sql = sql + ");";
			statement.execute(sql);
			return true;
		} catch (Exception e) {
		}
		// Any failure, including a missing driver or a table that already exists, is swallowed and
		// reported only as false.
		return false;
	}

	// 根据字段获得对象
	public static List<Object> getObject(Class<?> clazz, String name,
			String condition) {
		String sql;
		sql = "select * from t_" + clazz.getSimpleName().toLowerCase() + " where "
				+ name + "=?;";
		List<Object> list = new ArrayList<Object>();
		try {
			PreparedStatement ps = statement.getConnection().prepareStatement(sql);
			ps.setString(1, String.valueOf(condition));
			ResultSet rs = ps.executeQuery();
			Method[] methods = clazz.getDeclaredMethods();
			while (rs.next()) {
				Object object = clazz.newInstance();
				for (Method method : methods) {
					String methodname = method.getName();
					// A setter such as setName reads column name and is handed the column's text,
					// so a setter whose parameter is not a String makes invoke throw
					// IllegalArgumentException, which ends the whole call with null.
					if (methodname.startsWith("set")) {
						// A missing column throws SQLException here, which skips only that setter
						// and leaves the field at its constructor value.
						try {
							method.invoke(object,
									rs.getString(methodname.substring(3,
										methodname.length()).toLowerCase()));
						} catch (SQLException e) {
						}
					}
				}
				list.add(object);
			}
			ps.close();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Null means a failure; a query that matches nothing returns an empty list instead.
		return null;
	}

	// 插入对象到数据库表中
	public static boolean insert(Class<?> clazz, Object object) {
		Method[] methods = clazz.getDeclaredMethods();
		String sql = "insert into t_" + clazz.getSimpleName().toLowerCase() + "(";
		String placeholders = "(";
		List<String> args = new ArrayList<String>();
		for (Method method : methods) {
			String methodname = method.getName();
			if (methodname.startsWith("get")) {
				try {
					// Each getter is called with no arguments and its result is stringified, so a
					// null return is stored as the text null. A getter that throws is left out
					// together with its column and its placeholder, which keeps args aligned with
					// the ? positions.
					args.add(String.valueOf(method.invoke(object, (Object[]) null)));
					sql = sql + methodname.toLowerCase().substring(3, methodname.length()) + ",";
					placeholders = placeholders + "?,";
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		placeholders = placeholders.substring(0, placeholders.length() - 1);
		placeholders = placeholders + ")";
		sql = sql.substring(0, sql.length() - 1);
		sql = sql + ") values " + placeholders + ";";
		try {
			PreparedStatement ps = statement.getConnection().prepareStatement(sql);
			for (int i = 0; i < args.size(); i++) {
				ps.setString(i + 1, args.get(i));
			}
			ps.execute();
			ps.close();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Prints the named column of each row whose column equals condition to standard output; errors
	 * are only logged.
	 */
	public static void select(String name, String column, String condition,
			Class<?> clazz) {
		String sql = "select " + name + " from t_" + clazz.getSimpleName().toLowerCase() + " where " + column + "=?;";
		try {
			PreparedStatement ps = statement.getConnection().prepareStatement(sql);
			ps.setString(1, String.valueOf(condition));
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				System.out.println(rs.getString(name));
			}
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
