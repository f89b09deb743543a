package com.tencent.tauth;

/**
 * Stand-in for QQ's UiError (com.tencent.tauth, no registry serves it): why a share failed.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
