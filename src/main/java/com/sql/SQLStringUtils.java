/*
 * Builds SQL statement text for creating, dropping, querying, inserting, updating and deleting
 * tables and rows. It works either from raw string fragments or by reflecting over the fields of a
 * DataBaseBean subclass that carry the SQL annotation. Each list-taking overload joins its
 * elements with commas or " AND " and passes the result to a string overload, which concatenates
 * keyword constants around it. The bean-based methods take the table name from the lowercased
 * simple class name and fill those lists from annotated fields. The callback variants instead hand
 * the table, a clause with "?" placeholders, argument arrays or ContentValues to a
 * SqlStringCallback subclass that decides what to do with them.
 */
package com.sql;

import android.content.ContentValues;

import com.melrolin.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拼接SQL语句字符串的工具类。<br/>
 * createXxxSql()类似的方法，着重于拼接字符串，参数是字符串或字符串的集合；<br/>
 * insertSql()、querySql()等方法的参数是一个泛型（DataBaseBean的子类），利用注解来获取语句所需条件；
 */
public class SQLStringUtils {

	// 符号
	private static final String WHERE = " WHERE ";
	/**
	 * Keywords carry a space on both sides, so plain concatenation never fuses a keyword with a
	 * table name or condition, e.g. "user" + WHERE + "id='3'" gives "user WHERE id='3'".
	 */
	private static final String SELECT = " SELECT ";
	private static final String FROM = " FROM ";
	private static final String LEFT_JOIN = " LEFT JOIN ";
	private static final String RIGHT_JOIN = " RIGHT JOIN ";
	private static final String ON = " ON ";
	private static final String GROUP_BY = " GROUP BY ";
	private static final String ORDER_BY = " ORDER BY ";
	private static final String LIMIT = " LIMIT ";
	//创建，插入新行
	private static final String CREATE = " CREATE TABLE IF NOT EXISTS ";
	private static final String DELETE = " DELETE FROM ";
	private static final String UPDATE = " UPDATE ";
	/**
	 * The "?" here is not a bound parameter: dropTable swaps it for the table name with
	 * String.replace.
	 */
	private static final String DROP = " DROP TABLE IF EXISTS ? ";
	private static final String UNIQUE = " UNIQUE ";
	private static final String NOT_NULL = " NOT NULL ";
	private static final String PRIMARY = " PRIMARY KEY ";
	private static final String DEFAULT = " DEFAULT ";
	private static final String AND = " AND ";
	private static final String COMMA = ",";
	private static final String SET = " SET ";
	private static final String INSERT = " INSERT INTO ";
	private static final String VALUES = " VALUES ";
	/**
	 * Used in place of a column list when no columns are given, producing SELECT *.
	 */
	private static final String START = "*";//表示全部
	private static final String DOT = ".";
	private static final String BRACKETS_LEFT = "(";
	private static final String BRACKETS_RIGHT = ")";
	private static final String EQUATIONS = "=";
	private static final String QUOTES = "'";
	private static final String DOUBLE_QUOTES = "\"";
	private static final String SLASH = "/";
	private static final String BACK_SLASH = "\\";

	// 异常信息
	private static String NULL_TABLE_NAME = "null of table name";
	/**
	 * Thrown by the delete and update builders when they have no condition list to put after
	 * WHERE.
	 */
	private static String NOT_SAFE = "It's not safe in delete all data";

	//XXX：拼接SQL语句 

			/**
			 * 创建表
			 * 
			 * @param table
			 * @param column
			 * @return
			 */
			public static String createTableSql(String table, String column) {
				// The column text is appended right after the table name with no separator, so it
				// is expected to start with "(", as the list overload produces. A null table
				// throws NULL_TABLE_NAME.
				if (table != null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(CREATE);
					buffer.append(table);
					buffer.append(column);
					return buffer.toString();
				} else {
					throw new RuntimeException(NULL_TABLE_NAME);
				}
			}

			/**
			 * Wraps the column definitions in parentheses and separates them with commas. For
			 * example, ["id INTEGER","name TEXT"] becomes "(id INTEGER,name TEXT)", and an empty
			 * list becomes "()". A null list leaves tempColumn null.
			 */
			public static String createTableSql(String table, List<String> column) {
				StringBuffer buffer = new StringBuffer();
				String tempColumn = null;
				if (column != null) {
					buffer.append(BRACKETS_LEFT);
					for (int i = 0; i < column.size(); i++) {
						buffer.append(column.get(i));
						if (i != column.size() - 1) {
							buffer.append(COMMA);
						}
					}
					buffer.append(BRACKETS_RIGHT);
					tempColumn = buffer.toString();
				}
				return createTableSql(table, tempColumn);
			}

			/**
			 * 创建查询语句
			 * 
			 * @param table
			 * @param column
			 * @param where
			 * @param orderBy
			 * @param limit
			 * @param groupBy
			 * @return
			 */
			public static String createQuerySql(String table, String column, String where, String orderBy, String limit, String groupBy) {
				// Delegates to the ten-argument builder with every join argument empty. The table
				// is checked here because a null table would switch that builder into join mode.
				if (table != null) {
					return createQuerySql(table, column, where, orderBy, limit, null, false, null, null, groupBy);
				} else {
					throw new RuntimeException(NULL_TABLE_NAME);
				}
			}

			/**
			 * Columns are comma-joined and conditions are AND-joined, e.g. ["age>'18'","sex='m'"]
			 * becomes "age>'18' AND sex='m'". A null or empty condition list leaves whereText
			 * null, so no WHERE is written.
			 */
			public static String createQuerySql(String table, List<String> column, List<String> where, String orderBy, List<Integer> limit, String groupBy) {
				if (table != null) {
					StringBuffer columnBuffer = new StringBuffer();
					StringBuffer whereBuffer = new StringBuffer();
					String columnText = null;
					String whereText = null;
					String limitText = null;
					if (column != null) {
						for (int i = 0; i < column.size(); i++) {
							columnBuffer.append(column.get(i));
							if (i != column.size() - 1) {
								columnBuffer.append(COMMA);
							}
						}
						columnText = columnBuffer.toString();
					}
					if (where != null && !where.isEmpty()) {
						for (int i = 0; i < where.size(); i++) {
							whereBuffer.append(where.get(i));
							if (i != where.size() - 1) {
								whereBuffer.append(AND);
							}
						}
						whereText = whereBuffer.toString();
					}
					// The limit list is read as [offset, count]: [20,10] becomes "20,10", SQLite's
					// "LIMIT offset,count" form. With fewer than two elements, get throws, the
					// exception is swallowed, limitText stays null, and no LIMIT clause is added.
					if (limit != null) {
						try {
							StringBuffer buffer = new StringBuffer();
							buffer.append(limit.get(0));
							buffer.append(COMMA);
							buffer.append(limit.get(1));
							limitText = buffer.toString();
						} catch (Exception e) {
						}
					}
					return createQuerySql(table, columnText, whereText, orderBy, limitText, groupBy);
				} else {
					throw new RuntimeException(NULL_TABLE_NAME);
				}
			}

			/**
			 * 创建查询语句；table为null时创建关联表（join）查询 <li>参数boolean join：为true则为left join,否则为right join</li>
			 * 
			 * @param table
			 * @param column
			 * @param where
			 * @param orderBy
			 * @param limit
			 * @param leftTable
			 * @param join
			 * @param rightTable
			 * @param on
			 * @param groupBy
			 * @return
			 */
			public static String createQuerySql(String table, String column, String where, String orderBy, String limit, String leftTable, boolean join, String rightTable, String on, String groupBy) {
				// Assembles SELECT, the columns and FROM, then either a single table with an
				// optional WHERE or a join, then GROUP BY, ORDER BY and LIMIT in the order SQL
				// requires. Example: table "user", column null, where "age>'18'", orderBy "age
				// DESC", limit "0,10" gives " SELECT * FROM user WHERE age>'18' ORDER BY age DESC
				// LIMIT 0,10".
				String left;
				String right;
				StringBuffer bufferQuery = new StringBuffer();
				bufferQuery.append(SELECT);
				if (column == null) {
					bufferQuery.append(START);
				} else {
					bufferQuery.append(column);
				}
				bufferQuery.append(FROM);
				// A non-null table selects single-table mode. A null table selects join mode, in
				// which the where argument is ignored.
				if (table != null) {
					bufferQuery.append(table);
					if (where == null) {
					} else {
						bufferQuery.append(WHERE).append(where);
					}
				} else {
					// join true writes LEFT JOIN and false writes RIGHT JOIN, giving e.g. "a LEFT
					// JOIN b ON a.id=b.aid".
					if (join) {
						left = LEFT_JOIN;
					} else {
						left = RIGHT_JOIN;
					}
					right = rightTable;
					bufferQuery.append(leftTable).append(left).append(right);
					//值为空时可能未判断leftTable是否为空；
					if (on != null) {
						bufferQuery.append(ON).append(on);
					}
				}
				// Each trailing clause is written only when its argument is non-null, and always
				// in this order.
				if (groupBy != null) {
					bufferQuery.append(GROUP_BY).append(groupBy);
				}
				if (orderBy != null) {
					bufferQuery.append(ORDER_BY).append(orderBy);
				}
				if (limit != null) {
					bufferQuery.append(LIMIT).append(limit);
				}
				return bufferQuery.toString();
			}

			/**
			 * Passes a null table so the ten-argument builder takes its join branch. Join queries
			 * get no WHERE clause.
			 */
			public static String createJoinQuerySql(String column, String orderBy, String limit, String leftTable, boolean join, String rightTable, String on, String groupBy) {
				return createQuerySql(null, column, null, orderBy, limit, leftTable, join, rightTable, on, groupBy);
			}

			/**
			 * Columns are comma-joined and ON conditions are AND-joined. The limit list is read as
			 * [offset, count], and a list with fewer than two elements is dropped silently, as in
			 * the query overload.
			 */
			public static String createJoinQuerySql(List<String> column, String orderBy, List<Integer> limit, String leftTable, boolean join, String rightTable, List<String> on, String groupBy) {
				StringBuffer columnBuffer = new StringBuffer();
				StringBuffer onBuffer = new StringBuffer();
				String columnText = null;
				String limitText = null;
				String onText = null;
				if (column != null) {
					for (int i = 0; i < column.size(); i++) {
						columnBuffer.append(column.get(i));
						if (i != column.size() - 1) {
							columnBuffer.append(COMMA);
						}
					}
					columnText = columnBuffer.toString();
				}
				if (on != null) {
					for (int i = 0; i < on.size(); i++) {
						onBuffer.append(on.get(i));
						if (i != on.size() - 1) {
							onBuffer.append(AND);
						}
					}
					onText = onBuffer.toString();
				}
				if (limit != null) {
					try {
						StringBuffer limitBuffer = new StringBuffer();
						limitBuffer.append(limit.get(0));
						limitBuffer.append(COMMA);
						limitBuffer.append(limit.get(1));
						limitText = limitBuffer.toString();
					} catch (Exception e) {
					}
				}
				return createJoinQuerySql(columnText, orderBy, limitText, leftTable, join, rightTable, onText, groupBy);
			}

			/**
			 * 创建删除数据的SQL
			 * 
			 * @param table
			 * @param where
			 * @return
			 */
			public static String createDeleteSql(String table, String where) {
				// WHERE is always written. For example, ("user", "id='3'") gives " DELETE FROM
				// user WHERE id='3'".
				StringBuffer buffer = new StringBuffer();
				buffer.append(DELETE);
				buffer.append(table);
				buffer.append(WHERE);
				buffer.append(where);
				return buffer.toString();
			}

			/**
			 * A null condition list throws NOT_SAFE before any text is built. Otherwise the
			 * conditions are AND-joined.
			 */
			public static String createDeleteSql(String table, List<String> where) {
				String whereText = null;
				StringBuffer buffer = new StringBuffer();
				if (where == null) {
					throw new RuntimeException(NOT_SAFE);
				} else {
					for (int i = 0; i < where.size(); i++) {
						buffer.append(where.get(i));
						if (i != where.size() - 1) {
							buffer.append(AND);
						}
					}
					whereText = buffer.toString();
				}
				return createDeleteSql(table, whereText);
			}

			/**
			 * 插入一行数据的SQL
			 * 
			 * @param table
			 * @param key
			 * @param values
			 * @return
			 */
			public static String createInsertSql(String table, String key, String values) {
				// Both key and values are expected to carry their own parentheses, as the list
				// overload supplies them.
				StringBuffer buffer = new StringBuffer();
				buffer.append(INSERT);
				buffer.append(table);
				buffer.append(key);
				buffer.append(VALUES);
				buffer.append(values);
				return buffer.toString();
			}

			/**
			 * Both buffers open with "(" up front, but each is closed and used only when its list
			 * is non-null. Keys [name, age] and values ['a','3'] give " INSERT INTO user(name,age)
			 * VALUES ('a','3')".
			 */
			public static String createInsertSql(String table, List<String> key, List<String> values) {
				String tempKey = null;
				String tempValues = null;
				StringBuffer keyBuffer = new StringBuffer();
				keyBuffer.append(BRACKETS_LEFT);
				StringBuffer valuesBuffer = new StringBuffer();
				valuesBuffer.append(BRACKETS_LEFT);
				if (key != null) {
					for (int i = 0; i < key.size(); i++) {
						keyBuffer.append(key.get(i));
						if (i != key.size() - 1) {
							keyBuffer.append(COMMA);
						}
					}
					keyBuffer.append(BRACKETS_RIGHT);
					tempKey = keyBuffer.toString();
				}
				if (values != null) {
					for (int i = 0; i < values.size(); i++) {
						valuesBuffer.append(values.get(i));
						if (i != values.size() - 1) {
							valuesBuffer.append(COMMA);
						}
					}
					valuesBuffer.append(BRACKETS_RIGHT);
					tempValues = valuesBuffer.toString();
				}
				return createInsertSql(table, tempKey, tempValues);
			}

			/**
			 * 更新一行数据
			 * 
			 * @param table
			 * @param set
			 * @param where
			 * @return
			 */
			public static String createUpdateSql(String table, String set, String where) {
				// For example, ("user", "name='a'", "id='3'") gives " UPDATE user SET name='a'
				// WHERE id='3'".
				StringBuffer buffer = new StringBuffer();
				buffer.append(UPDATE);
				buffer.append(table);
				buffer.append(SET);
				buffer.append(set);
				buffer.append(WHERE);
				buffer.append(where);
				return buffer.toString();
			}

			/**
			 * The conditions are checked first, so a null condition list throws before the SET
			 * list is built. Assignments are comma-joined.
			 */
			public static String createUpdateSql(String table, List<String> set, List<String> where) {
				String tempSet = null;
				String tempWhere = null;
				StringBuffer whereBuffer = new StringBuffer();
				StringBuffer setBuffer = new StringBuffer();
				if (where == null) {
					throw new RuntimeException(NOT_SAFE);
				} else {
					for (int i = 0; i < where.size(); i++) {
						whereBuffer.append(where.get(i));
						if (i != where.size() - 1) {
							whereBuffer.append(AND);
						}
					}
					tempWhere = whereBuffer.toString();
				}
				if (set != null) {
					for (int i = 0; i < set.size(); i++) {
						setBuffer.append(set.get(i));
						if (i != set.size() - 1) {
							setBuffer.append(COMMA);
						}
					}
					tempSet = setBuffer.toString();
				}
				return createUpdateSql(table, tempSet, tempWhere);
			}

	//XXX:创建SQL语句

			/**
			 * 创建数据表
			 * 
			 * @param cla
			 * @return 返回创建表的语句
			 */
			public static String createTable(Class<? extends DataBaseBean> cla) {
				// A null class returns null. getDeclaredFields returns only fields declared on the
				// class itself, so annotated fields inherited from a superclass are not columns.
				// Locale.CHINA pins the lowercasing rules, so the same table name comes out
				// whatever the device locale is.
				if (cla != null) {
					String tableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
					List<String> column = new ArrayList<String>();
					Field field[] = cla.getDeclaredFields();
					// 利用注解，获取创建表所需字段.
					for (Field f : field) {
						StringBuffer buffer = new StringBuffer();
						f.setAccessible(true);
						SQL sqlf = f.getAnnotation(SQL.class);
						if (sqlf != null) {
							buffer.append(f.getName());
							buffer.append(ReflectUtils.getTypeForSql(f));
							// A column definition is the field name, then the text from
							// ReflectUtils.getTypeForSql, then PRIMARY KEY, NOT NULL and UNIQUE in
							// that fixed order for each flag set.
							if (sqlf.primary()) {
								buffer.append(PRIMARY);
							}
							if (sqlf.notNull()) {
								buffer.append(NOT_NULL);
							}
							if (sqlf.unique()) {
								buffer.append(UNIQUE);
							}
							column.add(buffer.toString());
						}
					}
					return createTableSql(tableName, column);
				}
				return null;
			}

			/**
			 * 删除数据表
			 * 
			 * @param <T>
			 * 
			 * @param bean
			 * @return 返回删除表的语句
			 */
			public static <T extends DataBaseBean> String dropTable(T bean) {
				// The bean must be non-null. Only its class name is used, e.g. a bean of class
				// User gives " DROP TABLE IF EXISTS user ".
				return DROP
						.replace("?", bean.getClass().getSimpleName().toLowerCase(Locale.CHINA));
			}

			/**
			 * 创建插入语句。泛型要求为DataBaseBean的子类，方法简单并利用注解来获取语句所需条件；
			 * 
			 * @return 插入数据的语句。
			 */
			public static <T extends DataBaseBean> String insertSql(T bean) {
				// Every annotated field becomes a column. Its value passes through quote, so a
				// null value is written as an unquoted NULL and anything else is single-quoted.
				String tableName = null;
				List<String> key = new ArrayList<String>();
				List<String> values = new ArrayList<String>();
				Class<?> cla = bean.getClass();
				tableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
				Field field[] = cla.getDeclaredFields();
				// 利用注解，获取插入语句所需的具体值
				for (int i = 0; i < field.length; i++) {
					Field f = field[i];
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if (sqlf != null) {
						key.add(f.getName());
						try {
							StringBuffer buffer1 = new StringBuffer();
							buffer1.append(quote(f.get(bean)));
							values.add(buffer1.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return createInsertSql(tableName, key, values);
			}

			/**
			 * Only annotated fields for which ReflectUtils.isNull returns false are copied into
			 * the ContentValues through ReflectUtils.set. A field that fails prints its name and
			 * is skipped. The callback receives the table, a null nullColumnHack and the values.
			 */
			public static <T extends DataBaseBean> void insertSql(T bean,SqlStringCallback sqlString){
				String beanTableName = null;
				Class<?> beanClass = bean.getClass();
				beanTableName = beanClass.getSimpleName().toLowerCase(Locale.CHINA);
				ContentValues beanValues = new ContentValues();
				Field beanField[] = beanClass.getDeclaredFields();
				for(int i = 0;i<beanField.length;i++){
					Field f = beanField[i];
					f.setAccessible(true);
					if(f.getAnnotation(SQL.class)!=null&&!ReflectUtils.isNull(f, bean)){
						try {
							ReflectUtils.set(f, bean, beanValues);
						} catch (Exception e) {
							System.err.println(f.getName());
							e.printStackTrace();
						}
					}
				}
				sqlString.insert(beanTableName, null, beanValues);
			}

			/**
			 * 创建删除语句。泛型要求为DataBaseBean的子类，方法简单且利用注解
			 * 
			 * @return 删除数据的语句。
			 */
			public static <T extends DataBaseBean> String deleteSql(T bean) {
				// The first annotated field with a non-empty delete() becomes the single
				// condition, and the loop breaks there. That condition is name + operator + quoted
				// value, e.g. id=3 with delete() "=" gives "id='3'". Java does not fix the order
				// of getDeclaredFields, so with several such fields the one chosen is not
				// determined by this code.
				String tableName = null;
				List<String> where = new ArrayList<String>();
				Class<?> cla = bean.getClass();
				tableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
				Field field[] = cla.getDeclaredFields();
				// 利用注解，获取删除语句所需的具体值
				for (Field f : field) {
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if (sqlf != null) {
						if (!sqlf.delete().equals("")) {
							try {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(sqlf.delete());
								buffer.append(quote(f.get(bean)));
								where.add(buffer.toString());
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				return createDeleteSql(tableName, where);
			}

			/**
			 * Like deleteSql(bean), only the first qualifying field is used, but the value goes
			 * into whereArgs through String.valueOf and the clause gets a placeholder, e.g. "id =
			 * ? ". Fields for which ReflectUtils.isNull returns true are passed over.
			 */
			public static <T extends DataBaseBean> void deleteSql(T bean,SqlStringCallback sqlString){
				String beanTableName = null;
				List<String> where = new ArrayList<String>();
				List<String> whereArgs = new ArrayList<String>();
				Class<?> cla = bean.getClass();
				beanTableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
				Field field[] = cla.getDeclaredFields();
				// 利用注解，获取删除语句所需的具体值
				for (Field f : field) {
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if (sqlf != null&&!ReflectUtils.isNull(f, bean)) {
						if (!sqlf.delete().equals("")) {
							try {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(" ");
								buffer.append(sqlf.delete());
								buffer.append(" ? ");
								String arg = String.valueOf(f.get(bean));
								where.add(buffer.toString());
								whereArgs.add(arg);
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}
				StringBuffer beanBuffer = new StringBuffer();
				// When no field qualified, this throws NOT_SAFE and the callback's delete is never
				// called.
				if (where.isEmpty()) {
					throw new RuntimeException(NOT_SAFE);
				} else {
					for (int i = 0; i < where.size(); i++) {
						beanBuffer.append(where.get(i));
						if (i != where.size() - 1) {
							beanBuffer.append(AND);
						}
					}
				}
				String beanWhere = beanBuffer.toString();
				sqlString.delete(beanTableName, beanWhere, toArgs(whereArgs));
			}

			/**
			 * 创建修改数据语句。泛型要求为DataBaseBean的子类，方法简单并利用注解来获取语句所需条件；
			 * 
			 * @param <T>
			 * 
			 * @param bean
			 * @return
			 */
			public static <T extends DataBaseBean> String updateSql(T bean) {
				// A field with set() true becomes a "name='value'" assignment. Otherwise a
				// non-empty update() becomes a condition, so one field never ends up in both
				// lists. Unlike delete, every qualifying condition is kept and AND-joined. A field
				// whose value cannot be read is dropped silently, because the exceptions are
				// swallowed.
				String tableName = null;
				List<String> set = new ArrayList<String>();
				List<String> where = new ArrayList<String>();
				Class<?> cla = bean.getClass();
				tableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
				Field field[] = cla.getDeclaredFields();
				// 利用注解，获取修改语句所需的具体值
				for (int i = 0; i < field.length; i++) {
					Field f = field[i];
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if (sqlf != null) {
						if (sqlf.set()) {
							try {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(EQUATIONS);
								buffer.append(quote(f.get(bean)));
								set.add(buffer.toString());
							} catch (Exception e) {
							}
						} else if (!sqlf.update().equals("")) {
							try {
								StringBuffer buffer1 = new StringBuffer();
								buffer1.append(f.getName());
								buffer1.append(sqlf.update());
								buffer1.append(quote(f.get(bean)));
								where.add(buffer1.toString());
							} catch (Exception e) {
							}
						}
					}
				}
				return createUpdateSql(tableName, set, where);
			}

			/**
			 * Assignment fields go into ContentValues through ReflectUtils.set, with no isNull
			 * filter here. Condition fields become "name op ? " with their String.valueOf value in
			 * beanWhereArgs, so placeholders and arguments stay in the same order.
			 */
			public static <T extends DataBaseBean> void updateSql(T bean,SqlStringCallback sqlString){
				String beanTableName = null;
				ContentValues beanValues = new ContentValues();
				List<String> beanWhere = new ArrayList<String>();
				List<String> beanWhereArgs = new ArrayList<String>();
				Class<?> beanClass = bean.getClass();
				beanTableName = beanClass.getSimpleName().toLowerCase(Locale.CHINA);
				Field beanField[] = beanClass.getDeclaredFields();
				for(int i=0;i<beanField.length;i++){
					Field f = beanField[i];
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if(sqlf!=null){
						if(sqlf.set()){//该内容需要进行修改
							try {
								ReflectUtils.set(f, bean, beanValues);
							} catch (Exception e) {
							}
						}else if(!sqlf.update().equals("")){//该内容为将要修改的条件
							try {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(" ");
								buffer.append(sqlf.update());
								buffer.append(" ");
								buffer.append("?");
								buffer.append(" ");
								String arg = String.valueOf(f.get(bean));
								beanWhere.add(buffer.toString());
								beanWhereArgs.add(arg);
							} catch (Exception e) {
							}
						}
					}
				}
				StringBuffer where = new StringBuffer();
				// No condition fields means this throws NOT_SAFE before the callback's update is
				// called.
				if(beanWhere.isEmpty()){
					throw new RuntimeException(NOT_SAFE);
				}else{
					for(int i =0;i<beanWhere.size();i++){
						where.append(beanWhere.get(i));
						if(i!=beanWhere.size()-1){
							where.append(AND);
						}
					}
				}
				sqlString.update(beanTableName, beanValues, where.toString(), toArgs(beanWhereArgs));
			}

			/**
			 * 联查语句，尚未实现，始终返回null。
			 * 
			 * @return null
			 */
			public static <T extends DataBaseBean> String joinSql(T leftBean, T rightBean) {
				return null;
			}

			/**
			 * 根据给定的数据类型，创建查询语句；<br/>
			 * 泛型要求为DataBaseBean的子类，方法简单并利用注解来获取语句所需条件；
			 * 
			 * @param bean
			 * @return
			 */
			public static <T extends DataBaseBean> String querySql(T bean, int pageNumber, int pageCount) {
				// Only annotated fields for which ReflectUtils.isNull returns false contribute
				// anything. For orderBy and groupBy, the last qualifying field in
				// getDeclaredFields order wins. The column list stays null, so the query selects
				// *.
				String tableName = null;
				List<String> column = null;
				List<String> where = new ArrayList<String>();
				String orderBy = null;
				List<Integer> limit = new ArrayList<Integer>();
				String groupBy = null;
				//获取泛型所表示的数据类型
				Class<?> cla = bean.getClass();
				tableName = cla.getSimpleName().toLowerCase(Locale.CHINA);
				Field field[] = cla.getDeclaredFields();
				// 利用注解，获取字段
				for (Field f : field) {
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if (sqlf != null&&!ReflectUtils.isNull(f, bean)) {//默认不添加值为null的内容；
						try {
							// A condition is name + query() operator + quoted value, e.g. age with
							// query() ">" and value 18 gives "age>'18'".
							if (!sqlf.query().equals("")) {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(sqlf.query());
								buffer.append(quote(f.get(bean)));
								where.add(buffer.toString());
							}
							// ORDER BY text is the field name, a space, then the orderBy() text,
							// e.g. "age DESC".
							if (!sqlf.orderBy().equals("")) {
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(" ");
								buffer.append(sqlf.orderBy());
								orderBy = buffer.toString();
							}
							if (sqlf.groupBy()) {
								groupBy = f.getName();
							}
						} catch (Exception e) {
						}
					}
				}
				// pageNumber counts from zero: page 2 with 10 rows per page gives [20,10], which
				// becomes LIMIT 20,10, skipping 20 rows and returning 10.
				limit.add(pageNumber * pageCount);
				limit.add(pageCount);
				return createQuerySql(tableName, column, where, orderBy, limit, groupBy);
			}

			/**
			 * Only query() conditions are passed on. Columns, groupBy, having and orderBy all
			 * reach the callback as null, so the orderBy and groupBy annotations have no effect
			 * here. Each condition is "name op ? " with its String.valueOf value kept in matching
			 * order.
			 */
			public static <T extends DataBaseBean> void querySql(T bean,int pageNumber,int pageCount,SqlStringCallback sqlString){
				String beanTableName = null;
				List<String> beanWhere = new ArrayList<String>();
				List<String> beanWhereArgs = new ArrayList<String>();
				String beanLimit = null;
				Class<?> beanClass = bean.getClass();
				beanTableName = beanClass.getSimpleName().toLowerCase(Locale.CHINA);
				Field beanField[] = beanClass.getDeclaredFields();
				for(int i=0;i<beanField.length;i++){
					Field f = beanField[i];
					f.setAccessible(true);
					SQL sqlf = f.getAnnotation(SQL.class);
					if(sqlf!=null&&!ReflectUtils.isNull(f, bean)){
						try {
							if(!sqlf.query().equals("")){
								StringBuffer buffer = new StringBuffer();
								buffer.append(f.getName());
								buffer.append(" ");
								buffer.append(sqlf.query());
								buffer.append(" ");
								buffer.append("?");
								buffer.append(" ");
								String arg = String.valueOf(f.get(bean));
								beanWhere.add(buffer.toString());
								beanWhereArgs.add(arg);
							}
						} catch (Exception e) {
						}
					}
				}
				// With no conditions the selection is an empty string and toArgs turns the empty
				// argument list into null.
				StringBuffer where = new StringBuffer();
				if(beanWhere!=null){
					for(int i=0;i<beanWhere.size();i++){
						where.append(beanWhere.get(i));
						if(i!=beanWhere.size()-1){
							where.append(AND);
						}
					}
				}
				// A negative pageNumber leaves beanLimit null, so the callback gets no limit. Page
				// 0 with 10 rows per page gives "0,10".
				if(pageNumber>=0){
					StringBuffer buffer = new StringBuffer();
					buffer.append(pageNumber*pageCount);
					buffer.append(COMMA);
					buffer.append(pageCount);
					beanLimit = buffer.toString();
				}
				sqlString.query(beanTableName, null, where.toString(), toArgs(beanWhereArgs), null, null, null, beanLimit);
			}

	/**
	 * null becomes a bare NULL. Any other value is converted with String.valueOf, wrapped in
	 * single quotes, and has each inner single quote doubled, e.g. 3 gives '3' and O'Neil gives
	 * 'O''Neil'.
	 */
	private static String quote(Object value) {
		return value == null ? "NULL" : QUOTES + String.valueOf(value).replace(QUOTES, QUOTES + QUOTES) + QUOTES;
	}

	/**
	 * An empty list becomes null rather than a zero-length array, so the callbacks receive null
	 * whenever there are no placeholders.
	 */
	private static String[] toArgs(List<String> args) {
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}

	/**
	 * Every method is an empty no-op, so a subclass overrides only the operations it needs.
	 * Parameters follow the argument order of SQLiteDatabase's insert, delete, update and query,
	 * so an override can forward them unchanged.
	 */
	public static abstract class SqlStringCallback{
		public void insert(String table, String nullColumnHack, ContentValues values){
			
		} 
		public void delete(String table,String whereClause, String[] whereArgs){
			
		} 
		public void update(String table,ContentValues values,String whereClause, String[] whereArgs){
			
		}
		public void query(String table,String[] columns, String selection,String[] selectionArgs, String groupBy, String having,String orderBy, String limit){
			
		}
	}
}
