package com.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.test.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseBeanTest {
	public static class Note extends DataBaseBean {
		@SQL(primary = true, query = ">=", delete = "=") int id;
		@SQL String title;

		public Note() {
		}

		Note(int id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	private boolean done;
	private int count;
	private List<String> titles;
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
		done = false;
	}

	/** Empties the table (no delete field set deletes every row), then inserts the titles. */
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new Note().delete(changed);
		await();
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
		new Note(lastId - 1, null).delete(changed);
		await();
		assertEquals(1, count);
		new Note(1, null).query(listed, -1, 0);
		await();
		assertEquals(Arrays.asList("a", "c"), titles);
	}

	@Test
	public void emptyAndPagedQueries() {
		new Note(count + 1, null).query(listed, -1, 0);
		await();
		assertEquals(0, titles.size());
		new Note(1, null).query(listed, 0, 2);
		await();
		assertEquals(Arrays.asList("a", "b"), titles);
		new Note(1, null).query(listed, 1, 1);
		await();
		assertEquals(Arrays.asList("b"), titles);
	}
}
