/*
 * Wraps any object in a Serializable holder so it can go into a Bundle; serialization succeeds
 * only if the held object is serializable too.
 */
package com.norlanor.tingtashuo.utils;

import java.io.Serializable;

/**
 * 把一个可序列化的对象(如List)放进Bundle
 */
public class ImpSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object object;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
