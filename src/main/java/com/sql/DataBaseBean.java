/*
 * Base class for objects stored in the app's Android SQLite database, one table per subclass. A
 * static helper opens a database named after the application at version 1, and a subclass's table
 * is created the first time that subclass is constructed in the process. insert, delete, update
 * and query each hand the bean to SQLStringUtils on a ten-thread pool to get the statement parts.
 * They then post the database call to a Handler, so the database work and the callback both run on
 * the Handler's thread. Query rows come back as new instances of the same subclass, filled through
 * their @SQL fields.
 */
package com.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.exception.ForeignKeyExistsException;
import com.fenlerio.MyutilsInitialize;
import com.melrolin.ReflectUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseBean implements Serializable {
	private static final long serialVersionUID = 7918868368820457028L;

	private static final ExecutorService DB_SERVICE = Executors
			.newFixedThreadPool(10);
	/**
	 * Counts constructed instances per lowercased simple class name; a missing key means the table
	 * has not yet been created in this process.
	 */
	private static final Map<String, Integer> DATABASE_COUNT = new HashMap<String, Integer>();
	/**
	 * Created during class initialization without a Looper argument, so it binds to the Looper of
	 * the thread that first loads this class, and that thread must have one; every posted database
	 * call and callback runs there.
	 */
	private static Handler handler = new Handler();
	private static DBHelper helper;

	static {
		Context context = MyutilsInitialize.getContext();
		// Both callbacks are empty, so the helper itself builds no schema and does nothing on
		// upgrade; tables come only from createTable.
		helper = DBHelper.newInstance(context,
				MyutilsInitialize.getApplicationName(), null, 1,
				new DBHelper.Callback() {

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion,
							int newVersion) {
					}

					@Override
					public void onCreate(SQLiteDatabase db) {
					}
				});
	}

	public DataBaseBean() {
		// 初始化时如果DATABASE_COUNT中不含此表的count，就创建一个表
		String key = this.getClass().getSimpleName()
				.toLowerCase(Locale.CHINA);
		// Instances built in getCursorData also pass through here, so every query row adds one to
		// the count.
		if (DATABASE_COUNT.get(key) == null) {
			createTable();
			DATABASE_COUNT.put(key, 1);
		} else {
			DATABASE_COUNT.put(key, DATABASE_COUNT.get(key) + 1);
		}
	}

	/**
	 * The helper caches the open database, so repeated calls reuse the same connection.
	 */
	public static final SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public final void createTable() {
		getDatabase().execSQL(SQLStringUtils.createTable(this.getClass()));
	}

	/**
	 * Any failure of the drop statement is rethrown as ForeignKeyExistsException, whatever its
	 * actual cause.
	 */
	public final void dropTable() throws ForeignKeyExistsException {
		try {
			getDatabase().execSQL(SQLStringUtils.dropTable(this));
		} catch (Exception e) {
			throw new ForeignKeyExistsException(e);
		}
	}

	private void threadRun(Runnable run) {
		DB_SERVICE.execute(run);
	}

	private void post(Runnable run) {
		handler.post(run);
	}

	public final void insert(final DataBaseCallback callback) {
		threadRun(new Runnable() {

			@Override
			public void run() {
				// Only the statement parts are built on the pool thread; the insert itself is
				// posted back to the Handler thread.
				SQLStringUtils.insertSql(DataBaseBean.this,
						new SQLStringUtils.SqlStringCallback() {

							@Override
							public void insert(final String table,
									final String nullColumnHack,
									final ContentValues values) {
								post(new Runnable() {

									@Override
									public void run() {
										int id = (int) getDatabase().insert(
												table, nullColumnHack, values);
										// SQLiteDatabase.insert returns the new row id, or -1 on
										// failure. The id is narrowed to int, and any value of 0
										// or less goes to error as its decimal text, e.g. "-1".
										if (id <= 0) {
											callback.error(String.valueOf(id));
										} else {
											callback.success(id, null);
										}
									}
								});
							}

						});
			}
		});
	}

	public final void delete(final DataBaseCallback callback) {
		threadRun(new Runnable() {

			@Override
			public void run() {
				SQLStringUtils.deleteSql(DataBaseBean.this,
						new SQLStringUtils.SqlStringCallback() {

							@Override
							public void delete(final String table,
									final String whereClause,
									final String[] whereArgs) {
								post(new Runnable() {

									@Override
									public void run() {
										int count = getDatabase().delete(table,
												whereClause, whereArgs);
										// Success carries the number of deleted rows, which may be
										// 0; exceptions from delete are not caught here.
										callback.success(count, null);
									}
								});
							}
						});
			}

		});
	}

	public final void update(final DataBaseCallback callback) {
		threadRun(new Runnable() {

			@Override
			public void run() {
				SQLStringUtils.updateSql(DataBaseBean.this,
						new SQLStringUtils.SqlStringCallback() {

							@Override
							public void update(final String table,
									final ContentValues values,
									final String whereClause,
									final String[] whereArgs) {
								post(new Runnable() {

									@Override
									public void run() {
										try {
											int count = getDatabase().update(
													table, values,
													whereClause, whereArgs);
											// count is the number of rows changed; any exception
											// is reported through error with its message instead.
											callback.success(count, null);
										} catch (Exception e) {
											e.printStackTrace();
											callback.error(e.getMessage());
										}
									}
								});
							}
						});
			}

		});
	}

	/**
	 * page and pageCount are passed unchanged to SQLStringUtils.querySql, which builds the query
	 * parts, including limit.
	 */
	public final void query(final QueryCallback callback, final int page,
			final int pageCount) {
		threadRun(new Runnable() {

			@Override
			public void run() {
				SQLStringUtils.querySql(DataBaseBean.this, page, pageCount,
						new SQLStringUtils.SqlStringCallback() {

							@Override
							public void query(final String table,
									final String[] columns,
									final String selection,
									final String[] selectionArgs,
									final String groupBy, final String having,
									final String orderBy, final String limit) {
								post(new Runnable() {

									@Override
									public void run() {
										try {
											Cursor cursor = getDatabase()
													.query(table, columns,
															selection,
															selectionArgs,
															groupBy, having,
															orderBy, limit);
											// A null cursor is reported as error with a null
											// message.
											if (cursor == null) {
												callback.error(null);
											} else {
												List<DataBaseBean> datas = new ArrayList<DataBaseBean>();
												try {
													// The cursor is closed in finally whether conversion
													// succeeds or fails; on success, count equals the
													// list size.
													datas = getCursorData(cursor);
													callback.success(
															datas.size(), datas);
												} catch (Exception e) {
													e.printStackTrace();
													callback.error(e
															.getMessage());
												} finally {
													cursor.close();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											callback.error(e.getMessage());
										}
									}
								});
							}

						});
			}

		});
	}

	private List<DataBaseBean> getCursorData(Cursor cursor) throws Exception {
		Class<?> temp = this.getClass();
		List<DataBaseBean> datas = new ArrayList<DataBaseBean>();
		DataBaseBean bean;
		Field[] fields = temp.getDeclaredFields();
		SQL annotation;
		while (cursor.moveToNext()) {
			bean = (DataBaseBean) temp.newInstance();
			for (Field field : fields) {
				field.setAccessible(true);
				annotation = field.getAnnotation(SQL.class);
				try {
					if (annotation != null) {
						ReflectUtils.set(field, bean, cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			datas.add(bean);
		}
		return datas;
	}
}
