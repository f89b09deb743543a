/*
 * Binds work topics to the popup list adapter and checks that each row shows its topic, that a
 * passed-in row is reused, and that every change to the list tells the adapter's observers.
 */
package com.norlanor.tingtashuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.json.JSONUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.adapter.BasePopupWindowLvAdapter;
import com.norlanor.tingtashuo.response.Work_Topic;
import com.norlanor.tingtashuo.response.Work_Topic_Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBaseAdapterTest {

	@Test
	public void rowsComeThroughViewHolderAndFollowTheList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BasePopupWindowLvAdapter adapter = new BasePopupWindowLvAdapter(activity, R.layout.item_lv_base_pop_window);
		ListView lv = new ListView(activity);
		lv.setAdapter(adapter);
		// Counts the adapter's change notifications.
		final int[] changes = new int[1];
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		List<Work_Topic> topics = JSONUtils.parserString("{\"list\":[{\"id\":1,\"title\":\"晚安\",\"description\":\"\",\"end\":1},"
				+ "{\"id\":2,\"title\":\"早安\",\"description\":\"\",\"end\":1}]}", Work_Topic_Res.class).getList();

		adapter.setList(topics.subList(0, 1));
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, lv);
		// The row shows the topic's title between # marks.
		assertEquals("#晚安#", text(row));

		adapter.addList(topics.subList(1, 2));
		assertEquals(2, adapter.getCount());
		// Passing the old row back returns the same view, bound again to the second topic.
		assertSame(row, adapter.getView(1, row, lv));
		assertEquals("#早安#", text(row));

		adapter.clearList();
		assertEquals(0, adapter.getCount());
		// setList, addList and clearList each notify once, giving 3.
		assertEquals(3, changes[0]);
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_item_lv_pop_window)).getText().toString();
	}
}
