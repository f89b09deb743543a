package com.sql;

public interface DataBaseCallback {

	/**
	 * 
	 * @param count
	 *            插入的行id或受影响的行数
	 * @param message
	 *            附加信息
	 */
	public abstract void success(int count, String message);

	/**
	 * Receives an exception message, or the failed insert id.
	 */
	public abstract void error(String errorMessage);
}
