/*
 * Delivers query results: the bean count and list, or error text.
 */
package com.sql;

import java.util.List;

public interface QueryCallback {

	public abstract void success(int count, List<DataBaseBean> datas);

	public abstract void error(String errorMessage);

}
