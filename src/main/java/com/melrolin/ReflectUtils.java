/*
 * Maps bean fields to SQLite columns by reflection, using the field name as the column name. Each
 * method classifies the field's type into a ReflectEnum through getType. getType treats primitives
 * and their wrappers alike, byte[] as BYTES and any other type as STRING. The same classification
 * drives the column type, writing into ContentValues and reading back from a Cursor.
 */
package com.melrolin;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 反射工具：字段与SQLite列之间的类型转换，字段名即列名
 */
public class ReflectUtils {

	/** 字段对应的SQLite类型，前面带空格，如" INTEGER" */
	public static String getTypeForSql(Field field) {
		switch (getType(field.getType())) {
		case SHORT:
		case INT:
		case LONG:
		case BYTE:
		case BOOLEAN:
			// boolean is stored as INTEGER; reading from a cursor turns any non-zero value back
			// into true.
			return " INTEGER";
		case FLOAT:
		case DOUBLE:
			return " REAL";
		case BYTES:
			return " BLOB";
		default:
			// char falls through to here and is stored as TEXT.
			return " TEXT";
		}
	}

	/** 值为null，或int、long字段为0时视为未设置 */
	public static boolean isNull(Field field, Object bean) {
		try {
			field.setAccessible(true);
			Object value = field.get(bean);
			Class<?> type = field.getType();
			// An int or long field holding 0 counts as unset, as does any null value; a short or
			// boolean zero does not. Access failure is also treated as unset.
			return value == null || ((type == int.class || type == long.class) && ((Number) value).longValue() == 0);
		} catch (IllegalAccessException e) {
			return true;
		}
	}

	/** 把字段的值以字段名放入values */
	public static void set(Field field, Object bean, ContentValues values) throws IllegalAccessException {
		field.setAccessible(true);
		Object value = field.get(bean);
		String key = field.getName();
		// Each wrapper is cast from the boxed value, so a null wrapper puts a null value under the
		// key.
		switch (getType(field.getType())) {
		case SHORT:
			values.put(key, (Short) value);
			break;
		case INT:
			values.put(key, (Integer) value);
			break;
		case LONG:
			values.put(key, (Long) value);
			break;
		case BYTE:
			values.put(key, (Byte) value);
			break;
		case BOOLEAN:
			values.put(key, (Boolean) value);
			break;
		case FLOAT:
			values.put(key, (Float) value);
			break;
		case DOUBLE:
			values.put(key, (Double) value);
			break;
		case BYTES:
			values.put(key, (byte[]) value);
			break;
		default:
			// char and any unlisted type are stored as their String.valueOf text, with null kept
			// as null.
			values.put(key, value == null ? null : String.valueOf(value));
			break;
		}
	}

	/** 从cursor当前行读取与字段同名的列，写入bean */
	public static void set(Field field, Object bean, Cursor cursor) throws IllegalAccessException {
		field.setAccessible(true);
		int index = cursor.getColumnIndexOrThrow(field.getName());
		Object value;
		switch (getType(field.getType())) {
		case SHORT:
			value = cursor.getShort(index);
			break;
		case INT:
			value = cursor.getInt(index);
			break;
		case LONG:
			value = cursor.getLong(index);
			break;
		case BYTE:
			// Cursor has no byte getter, so the int is narrowed; BOOLEAN likewise reads an int and
			// tests for non-zero.
			value = (byte) cursor.getInt(index);
			break;
		case BOOLEAN:
			value = cursor.getInt(index) != 0;
			break;
		case FLOAT:
			value = cursor.getFloat(index);
			break;
		case DOUBLE:
			value = cursor.getDouble(index);
			break;
		case BYTES:
			value = cursor.getBlob(index);
			break;
		case CHAR:
			// Only the first character of the stored text is kept.
			value = cursor.getString(index).charAt(0);
			break;
		default:
			value = cursor.getString(index);
			break;
		}
		// field.set unboxes wrapper values when the field is a primitive.
		field.set(bean, value);
	}

	/** 读取对象运行时类中声明的字段 */
	public static <T> T get(String fieldName, Object object, Class<T> type) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses. type.cast
		// throws ClassCastException if the value is not of the requested type.
		Field field = object.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		return type.cast(field.get(object));
	}

	private static ReflectEnum getType(Class<?> type) {
		if (type == short.class || type == Short.class) {
			return ReflectEnum.SHORT;
		} else if (type == int.class || type == Integer.class) {
			return ReflectEnum.INT;
		} else if (type == long.class || type == Long.class) {
			return ReflectEnum.LONG;
		} else if (type == byte.class || type == Byte.class) {
			return ReflectEnum.BYTE;
		} else if (type == boolean.class || type == Boolean.class) {
			return ReflectEnum.BOOLEAN;
		} else if (type == float.class || type == Float.class) {
			return ReflectEnum.FLOAT;
		} else if (type == double.class || type == Double.class) {
			return ReflectEnum.DOUBLE;
		} else if (type == char.class || type == Character.class) {
			return ReflectEnum.CHAR;
		} else if (type == byte[].class) {
			return ReflectEnum.BYTES;
		}
		return ReflectEnum.STRING;
	}
}
