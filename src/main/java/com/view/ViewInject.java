/*
 * Marks a field with the view id to inject; runtime retention lets ViewUtils read it through
 * reflection.
 */
package com.view;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)//作用于域
public @interface ViewInject
{
	public int value();
}
