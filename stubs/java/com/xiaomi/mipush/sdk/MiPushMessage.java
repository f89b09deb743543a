package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Xiaomi push's MiPushMessage (no registry serves it): one pushed message, carried in
 * the push broadcast under KEY_MESSAGE, with its key/value extras.
 */
public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String KEY_MESSAGE = "key_message";

	private HashMap<String, String> extra = new HashMap<String, String>();

	public Map<String, String> getExtra() {
		return extra;
	}
}
