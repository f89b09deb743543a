/*
 * Checked exception raised when a field's Json annotation cannot drive mapping.
 */
package com.json;

public class JSONAnnotationException extends Exception {

	private static final long serialVersionUID = -606135808225533751L;

	public JSONAnnotationException() {
		// Default message used when no detail is supplied.
		super("Json注解错误");
	}

	public JSONAnnotationException(String message) {
		super(message);

	}

	public JSONAnnotationException(Throwable cause) {
		super(cause);

	}

	public JSONAnnotationException(String message, Throwable cause) {
		super(message, cause);
	}

}
