package com.tencent.tauth;

/**
 * Stand-in for QQ's UiError (com.tencent.tauth, no registry serves it): why a share failed.
 */
public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
