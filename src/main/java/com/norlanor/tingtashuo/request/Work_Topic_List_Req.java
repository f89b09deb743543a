/*
 * Request for one page of the works under the topic given by topic_id.
 */
package com.norlanor.tingtashuo.request;

public class Work_Topic_List_Req {
	/**话题id*/
	private int topic_id;
	/**当前第几页*/
	private int page;
	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
