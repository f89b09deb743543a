/*
 * Tests the annotation-driven SQLite layer on two bean tables. Each test starts from a "note"
 * table holding "a", "b" and "c", inserted one at a time. Insert, query and delete answer through
 * the shared callbacks, which store their result in fields and set done. await() waits for that
 * flag and clears it, so every call must be followed by await() before the next.
 */
package com.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseBeanTest {
	public static class Note extends DataBaseBean {
		/**
		 * Queries match id >= the bean's id and deletes match id = it.
		 */
		@SQL(primary = true, query = ">=", delete = "=") int id;
		@SQL String title;

		public Note() {
		}

		Note(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	public static class Tag extends DataBaseBean {
		/**
		 * With no primary key, a tag is deleted by matching its name.
		 */
		@SQL(delete = "=") String name;
	}

	private boolean done;
	private int count;
	private List<String> titles;
	/**
	 * On an insert c is the new row's id, which setUp leaves as the id of "c"; on a delete it is
	 * the number of rows removed.
	 */
	private final DataBaseCallback changed = new DataBaseCallback() {
		public void success(int c, String message) {
			count = c;
			done = true;
		}

		public void error(String errorMessage) {
			fail(errorMessage);
		}
	};
	private final QueryCallback listed = new QueryCallback() {
		public void success(int c, List<DataBaseBean> datas) {
			titles = new ArrayList<String>();
			for (DataBaseBean row : datas) {
				titles.add(((Note) row).title);
			}
			done = true;
		}

		public void error(String errorMessage) {
			fail(errorMessage);
		}
	};

	private void await() {
		Wait.until(() -> done);
		// Clearing the flag makes the next await wait for a new callback rather than this one.
		done = false;
	}

	/** Empties the table, then inserts the titles. */
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new Note();
		// Rows left by earlier tests are removed so each test sees exactly the three rows inserted
		// here.
		DataBaseBean.getDatabase().delete("note", null, null);
		for (String title : new String[] { "a", "b", "c" }) {
			new Note(0, title).insert(changed);
			await();
		}
	}

	@Test
	public void insertsQueriesAndDeletesRows() {
		int lastId = count;
		new Note(1, null).query(listed, -1, 0);
		await();
		assertEquals(Arrays.asList("a", "b", "c"), titles);
		// The three ids run one after another, so lastId - 1 is the row titled "b".
		new Note(lastId - 1, null).delete(changed);
		await();
		assertEquals(1, count);
		new Note(1, null).query(listed, -1, 0);
		await();
		assertEquals(Arrays.asList("a", "c"), titles);
	}

	@Test
	public void emptyAndPagedQueries() {
		// count + 1 is above every id, so the >= condition matches nothing and the list is empty.
		new Note(count + 1, null).query(listed, -1, 0);
		await();
		assertEquals(0, titles.size());
		// The two numbers page the rows: (0, 2) returns "a" and "b", and (1, 1) returns "b".
		new Note(1, null).query(listed, 0, 2);
		await();
		assertEquals(Arrays.asList("a", "b"), titles);
		new Note(1, null).query(listed, 1, 1);
		await();
		assertEquals(Arrays.asList("b"), titles);
	}

	/** A bean that names no row deletes or updates none. */
	@Test
	public void deleteAndUpdateNeedACondition() {
		// A bean with no values set gives no condition, and building a delete or an update then
		// throws.
		assertThrows(RuntimeException.class, () -> SQLStringUtils.deleteSql(new Note(), new SQLStringUtils.SqlStringCallback() {}));
		assertThrows(RuntimeException.class, () -> SQLStringUtils.updateSql(new Note(), new SQLStringUtils.SqlStringCallback() {}));
	}

	/** The statement texts quote text values, write null as NULL and leave out an empty WHERE. */
	@Test
	public void statementTextsQuoteValues() {
		SQLiteDatabase db = DataBaseBean.getDatabase();
		Tag tag = new Tag();
		db.delete("tag", null, null);
		// The value "name" matches the column's name: deleting it must quote it as text, or name =
		// name would match every row; after both deletes only "b" is left.
		for (String name : new String[] { "a", "name", "b" }) {
			tag.name = name;
			db.execSQL(SQLStringUtils.insertSql(tag));
		}
		tag.name = "a";
		db.execSQL(SQLStringUtils.deleteSql(tag));
		tag.name = "name";
		db.execSQL(SQLStringUtils.deleteSql(tag));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "tag"));

		db.execSQL(SQLStringUtils.insertSql(new Note(0, null)));
		// A null field is written as NULL, so IS NULL finds it.
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "note", "title IS NULL"));
		// An empty Note gives a query with no WHERE clause, so it returns all 3 rows plus the one
		// just added.
		Cursor all = db.rawQuery(SQLStringUtils.querySql(new Note(), 0, 10), null);
		assertEquals(4, all.getCount());
		all.close();
	}

	/** A helper made without callbacks creates and upgrades its database. */
	@Test
	public void helperWithoutCallbackOpens() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication(), "plain", 1).getWritableDatabase().close();
		// Opening the same name at version 2 runs the upgrade path with no callback set.
		DBHelper.getInstance(RuntimeEnvironment.getApplication(), "plain", 2).getWritableDatabase().close();
	}
}
