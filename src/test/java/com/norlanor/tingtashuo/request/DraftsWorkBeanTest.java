/*
 * Saves two drafts the way the release screen does, lists them the way the drafts screen does, and
 * checks the stored fields and the delete rule. Insert, query and delete all answer through
 * callbacks, so each helper waits on a flag or value set in its callback before going on.
 */
package com.norlanor.tingtashuo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sql.DataBaseBean;
import com.sql.DataBaseCallback;
import com.sql.QueryCallback;
import com.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DraftsWorkBeanTest {

	@Test
	public void savedDraftIsListedAndDeletedOnlyByItsOwnId() {
		// The table may already hold drafts, so sizes are checked against this starting count.
		int before = list().size();

		// 同ReleaseWorkActivity.addData2SQL
		final int[] ids = new int[2];
		for (int i = 0; i < 2; i++) {
			DraftsWorkBean bean = new DraftsWorkBean();
			bean.setWorkName("draft" + i + ".m4a");
			bean.setCreateTime(1000L + i);
			bean.setWorkDescription("%E5%A5%BD");
			// Gives "00:00" and "00:01".
			bean.setWorkTime("00:0" + i);
			final int index = i;
			// The callback receives the new row's id, and the wait below takes any id above 0 as
			// done.
			bean.insert(new DataBaseCallback() {
				@Override
				public void success(int id, String title) {
					ids[index] = id;
				}

				@Override
				public void error(String title) {
				}
			});
			Wait.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ids[index] > 0;
				}
			});
		}
		List<DataBaseBean> drafts = list();
		assertEquals(before + 2, drafts.size());
		// The list puts the newest draft last, so index size - 1 is the second insert.
		DraftsWorkBean saved = (DraftsWorkBean) drafts.get(drafts.size() - 1);
		assertEquals(ids[1], saved.getId());
		assertEquals("draft1.m4a", saved.getWorkName());
		assertEquals(1001L, saved.getCreateTime());
		assertEquals("%E5%A5%BD", saved.getWorkDescription());
		assertEquals("00:01", saved.getWorkTime());

		// 新录音(drafts_id为0)上传成功后的删除不删草稿; 草稿箱里长按删除只删这一条
		assertEquals(0, delete(0));
		// Deleting by the first draft's id removes that one row and leaves the second.
		assertEquals(1, delete(ids[0]));
		drafts = list();
		assertEquals(before + 1, drafts.size());
		for (DataBaseBean bean : drafts) {
			assertTrue(((DraftsWorkBean) bean).getId() != ids[0]);
		}
	}

	/** 同DraftsActivity.queryData */
	private static List<DataBaseBean> list() {
		// Asks for drafts with id 1 and page arguments -1 and 0, then waits until the callback has
		// copied the rows in.
		final List<DataBaseBean> result = new ArrayList<DataBaseBean>();
		final boolean[] done = new boolean[1];
		DraftsWorkBean bean = new DraftsWorkBean();
		bean.setId(1);
		bean.query(new QueryCallback() {
			@Override
			public void success(int row, List<DataBaseBean> datas) {
				result.addAll(datas);
				done[0] = true;
			}

			@Override
			public void error(String msg) {
			}
		}, -1, 0);
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
		return result;
	}

	private static int delete(int id) {
		// Starts at -1 so the wait can tell a reply of 0 affected rows from no reply yet.
		final int[] affected = { -1 };
		DraftsWorkBean bean = new DraftsWorkBean();
		bean.setId(id);
		bean.delete(new DataBaseCallback() {
			@Override
			public void success(int affred, String id) {
				affected[0] = affred;
			}

			@Override
			public void error(String errorString) {
			}
		});
		Wait.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return affected[0] >= 0;
			}
		});
		return affected[0];
	}
}
