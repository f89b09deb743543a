/*
 * Marks fields that JSONUtils maps; runtime retention lets reflection read it.
 */
package com.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Json {
	
	/**
	 * Element class for nested arrays or objects; leaving the default makes JSONUtils throw.
	 */
	Class<?> object() default Json.class;
	
	boolean jsonArray() default false;
	
	boolean jsonObject() default false;
	
}
