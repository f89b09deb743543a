/*
 * Checked exception with an optional message and cause; each of its four constructors only passes
 * its arguments to the matching Exception constructor.
 */
package com.exception;

@SuppressWarnings("serial")
public class ForeignKeyExistsException extends Exception{
	public ForeignKeyExistsException() {
		super();
	}

	public ForeignKeyExistsException(String detailMessage) {
		super(detailMessage);
	}

	public ForeignKeyExistsException(Throwable throwable) {
		super(throwable);
	}

	public ForeignKeyExistsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
