/*
 * One draft recording row in which each @SQL field is a stored column. Only id carries query and
 * delete operators, so draft lookups and removals go through it, while the other columns are plain
 * stored values.
 */
package com.norlanor.tingtashuo.request;

import com.sql.DataBaseBean;
import com.sql.SQL;

/**
 * 草稿箱里的一条录音(表draftsworkbean)
 */
public class DraftsWorkBean extends DataBaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer而不是int: 未设置(null)时插入由SQLite自动编号; 设为0时仍是条件"id = 0",
	 * 所以新录音(drafts_id为0)上传后的删除不删任何草稿. 列表用"id >= 1"列出全部.
	 */
	@SQL(primary = true, query = ">=", delete = "=")
	private Integer id;
	@SQL
	private String workName;
	@SQL
	private long createTime;
	@SQL
	private String workDescription;
	@SQL
	private String workTime;

	public int getId() {
		return id;
	}

	/**
	 * Boxes the int, so once this is called id is never null again and inserts no longer rely on
	 * automatic numbering.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getWorkDescription() {
		return workDescription;
	}

	public void setWorkDescription(String workDescription) {
		this.workDescription = workDescription;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
}
