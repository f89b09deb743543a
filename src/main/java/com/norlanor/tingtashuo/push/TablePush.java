/*
 * Push message row whose only @SQL column is type, matched with '=' for both queries and deletes.
 */
package com.norlanor.tingtashuo.push;

import com.sql.DataBaseBean;
import com.sql.SQL;

/**
 * 推送消息表tablepush,每收到一条消息存一行,按type计数和清除
 */
public class TablePush extends DataBaseBean {
	private static final long serialVersionUID = 1L;
	/** 消息类型,PushTypeEnum的名字 */
	@SQL(query = "=", delete = "=")
	private String type;

	public void setType(String type) {
		this.type = type;
	}
}
