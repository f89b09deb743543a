/*
 * Checks that JSONUtils.parserString fills annotated fields, nested objects and lists of beans
 * from JSON, and returns null for a reply with a field missing.
 */
package com.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {
	static class Reply {
		@Json int code;
		@Json String msg;
		/**
		 * jsonObject and jsonArray mark a nested value, and object names the bean class built for
		 * it.
		 */
		@Json(jsonObject = true, object = User.class) User user;
		@Json(jsonArray = true, object = Work.class) List<Work> works;
		/**
		 * Not annotated, so its absence from the JSON doesn't make parsing fail.
		 */
		String notInJson;
	}

	static class User {
		@Json String name;
	}

	static class Work {
		@Json int id;
		@Json(jsonObject = true, object = User.class) User author;
	}

	@Test
	public void parsesNestedBeansAndListsAndGivesNullWhenAFieldIsMissing() {
		Reply reply = JSONUtils.parserString("{'code':1,'msg':'好','user':{'name':'她'},"
				+ "'works':[{'id':7,'author':{'name':'他'}},{'id':8,'author':{'name':'她'}}]}", Reply.class);
		assertEquals(1, reply.code);
		assertEquals("好", reply.msg);
		assertEquals("她", reply.user.name);
		assertEquals(2, reply.works.size());
		assertEquals(7, reply.works.get(0).id);
		assertEquals("他", reply.works.get(0).author.name);
		assertEquals(8, reply.works.get(1).id);

		// msg is missing, so the result is null rather than a partly filled Reply.
		assertNull(JSONUtils.parserString("{'code':1,'user':{'name':'她'},'works':[]}", Reply.class));
	}
}
