/*
 * Comment list request for one work, giving the newest comment id already held and the page
 * number.
 */
package com.norlanor.tingtashuo.request;

public class Work_Comment_List_Req {
	/**已有的最后一条评论id，只取更新的*/
	private int id;
	/**作品id*/
	private int work_id;
	/**当前第几页*/
	private int page;
	public void setId(int id) {
		this.id = id;
	}
	public void setWork_id(int work_id) {
		this.work_id = work_id;
	}
	public void setPage(int page) {
		this.page = page;
	}
}
