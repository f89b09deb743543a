/*
 * Fills fields marked with ViewInject by looking up their view ids. Each inject overload picks a
 * lookup source: an Activity, a support Fragment's root view, or a given root view. parse then
 * walks the object's declared fields and hands each one to injectView, which looks the id up and
 * stores the result in the field.
 */
package com.view;

import android.app.Activity;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/***
 * 通过ViewInject注解，把视图注入到Activity、Fragment或任意对象的域中
 */
public class ViewUtils
{
	private static final int ACTIVITY = 0x0;
	private static final int FRAGMENT = 0x1;
	private static final int VIEW = 0x2;
	/**
	 * Root view used by the VIEW case, held only while inject(Object, View) runs.
	 */
	private static View view;
	/**
	 * Call after the layout is set so findViewById can find the views; an id that is not found
	 * stores null.
	 */
	public static void inject(Activity activity)
	{
		// 解析所有的域，并且获取注解对象
		parse(activity, ACTIVITY);
	}
	
	/**
	 * getView must be non-null here, so inject after the fragment's view has been created.
	 */
	public static void inject(android.support.v4.app.Fragment fragment)
	{
		parse(fragment, FRAGMENT);
	}
	
	public static void inject(Object instance, View view)
	{
		ViewUtils.view = view;
		parse(instance, VIEW);
		ViewUtils.view = null;
	}
	
	private static void parse(Object instance, int kind)
	{
		// Only fields declared by the instance's own class are seen; inherited fields are not
		// injected.
		Field[] fields = instance.getClass().getDeclaredFields();//包括私有域
		for(Field field : fields)
		{
			field.setAccessible(true);//私有域也可以赋值
			Annotation[] annos = field.getAnnotations();
			// getAnnotations returns an empty array rather than null, so every field reaches
			// injectView, which does the ViewInject check.
			if(annos != null)
			injectView(field, instance, kind);
		}
	}
	
	private static void injectView(Field field, Object instance, int kind)
	{
		ViewInject annotation = field.getAnnotation(ViewInject.class);//获取该域中的注解
		if(annotation != null)
		{
			int resId = annotation.value();
			View view = null;
			switch (kind)
			{
			case ACTIVITY:
				view = ((Activity)instance).findViewById(resId);
				break;
			case FRAGMENT:
				view = ((android.support.v4.app.Fragment)instance).getView().findViewById(resId);
				break;
			case VIEW:
				view = ViewUtils.view.findViewById(resId);
				break;
			default:
				break;
			}
			try
			{
				// If the field's type cannot hold the found View, this throws
				// IllegalArgumentException, which is printed, and the field keeps its old value.
				field.set(instance, view);
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			
		}
	}
}
