package com.tencent.tauth;

/**
 * Stand-in for QQ's IUiListener (com.tencent.tauth, no registry serves it): how a share ends.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
