/*
 * Turns an object's fields into HTTP request data by reflection. Only the fields the object's own
 * class declares are read, not inherited ones. Both getNameValuePair overloads take every field,
 * marked or not, and the other methods take only fields marked with @Attribute. getBytes and
 * getUrl build a form body or a query string. getParamter splits marked fields into text pairs and
 * a map of files, and byte[] fields are first written to temporary files by getFiles(). getMap
 * gives a name-to-text map.
 */
package com.net;

import android.content.Context;

import com.galtavel.StorageUtils;
import com.galtavel.TextFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Declared abstract and holding only static methods, so it is used without instances.
 */
public abstract class AttributeUtils {


	/**
	 * Text values are written as UTF-8 into one buffer and byte[] values are written raw into a
	 * second buffer that is appended at the end, so all text pairs come before all binary pairs.
	 * Values are not URL-encoded. For example, a="x" and b={1} give "a=x&b=" followed by byte 1
	 * and "&". A null object throws NullPointerException at getClass().
	 */
	public static byte[] getBytes(Object object) {
		Class clazz = object.getClass();
		ByteArrayOutputStream stringbuffer = new ByteArrayOutputStream();
		ByteArrayOutputStream bytesbuffer = new ByteArrayOutputStream();

		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			// setAccessible lets private fields be read. An exception on one field is printed, and
			// only that field is skipped while the loop goes on.
			field.setAccessible(true);
			Class type = field.getType();
			try {
				boolean isByte = type == byte[].class;
				Attribute a = field.getAnnotation(Attribute.class);
				// A null field is left out whole, like getNameValuePair() does.
				if (a != null && field.get(object) != null) {
					if (isByte) {
						bytesbuffer.write(field.getName().getBytes());
						bytesbuffer.write("=".getBytes());
						bytesbuffer.write((byte[]) field.get(object));
						bytesbuffer.write(("&").getBytes());
					} else {
						stringbuffer.write(field.getName().getBytes());
						stringbuffer.write("=".getBytes());

						stringbuffer.write(field.get(object).toString().getBytes(
								"utf-8"));

						stringbuffer.write(("&").getBytes());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			stringbuffer.write(bytesbuffer.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringbuffer.toByteArray();
	}
	/**
	 * A null object returns the url unchanged. Only String values are URL-encoded, so q="a b"
	 * gives url+"?q=a+b". Other types go in through toString(). Null fields are left out.
	 */
	public static String getUrl(String url, Object object) {
		if (object == null) {
			return url;
		}
		Class clazz = object.getClass();
		// The "?" is added even when no field is written, so an object without non-null marked
		// fields yields url+"?".
		StringBuffer sb = new StringBuffer(url).append("?");

		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0, length = fields.length; i < length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			Class type = field.getType();
			try {
				boolean isString = type == String.class;
				Attribute a = field.getAnnotation(Attribute.class);
				if (a != null && field.get(object) != null) {
					sb.append(field.getName()).append("=").append(
							isString ? URLEncoder.encode(
									field.get(object).toString(), "utf-8")
									: field.get(object)).append(
					i==length-1?"":"&");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Reads every declared field of clazz, marked or not. Each non-null value becomes a pair
	 * holding its string form. A field whose read throws is treated as null and dropped.
	 */
	private static <T> List<NameValuePair> getNameValuePair(Object object,
			Class<T> clazz) {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Field field : clazz.getDeclaredFields()) {
			field.setAccessible(true);
			Object value = null;
			try {
				value = field.get(object);
			} catch (Exception e1) {

			}
			if (value != null) {
				try {
					pairs.add(new BasicNameValuePair(field.getName(), ""
							+ value));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return pairs;
	}

	/**
	 * Takes marked fields except byte[] and File ones, which getFiles() handles. Null values are
	 * not skipped here, so string concatenation sends a null field as the text "null".
	 */
	private static <T> List<NameValuePair> getNameValuePair4File(Object object,
			Class<T> clazz) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		for (Field field : clazz.getDeclaredFields()) {
			field.setAccessible(true);
			Attribute a = field.getAnnotation(Attribute.class);
			Class type = field.getType();
			if (a != null) {
				if (type == byte[].class || type == File.class) {
					continue;
				}
				try {
					pairs.add(new BasicNameValuePair(field.getName(), ""
							+ field.get(object)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return pairs;
	}
	/**
	 * Each byte[] field is written to a file named after the field, in a folder of this call's own
	 * under "temp", so uploads running at once keep their data apart. File fields are passed
	 * through. Null fields are skipped, and map keys are field names.
	 */
	private static Map<String, File> getFiles(Object object) throws IOException {
		Class clazz = object.getClass();
		Map<String, File> files = new HashMap<String, File>();
		// A random UUID gives each call a distinct folder name under "temp".
		String dir = "temp/" + UUID.randomUUID();

		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Attribute a = field.getAnnotation(Attribute.class);
			Class type = field.getType();
			if (a != null) {
				if (type == byte[].class) {
					try {
						byte[] data = (byte[]) field.get(object);
						if(data!=null){
							TextFileUtils file = new TextFileUtils(StorageUtils.getFile(dir,field.getName()));
							file.clear();
							file.append(data);
							files.put(field.getName(), file.getFile());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type == File.class) {
					try {
						Object file=field.get(object);
						if(file!=null){
							files.put(field.getName(), (File) file);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return files;
	}

	/**
	 * A null object gives an empty AttributeParameter. If getFiles() throws, the exception is
	 * dropped and the files are never set, while the params stay set.
	 */
	public static <T extends Context> AttributeParameter getParamter(Object object,
			T context) {
		AttributeParameter parameter = new AttributeParameter();
		if (object != null) {
			parameter.setParams(getNameValuePair4File(object, object.getClass()));
			try {
				parameter.setFiles(getFiles(object));
			} catch (Exception e) {

			}

		}

		return parameter;
	}
	/**
	 * A null object gives null rather than an empty list.
	 */
	public static List<NameValuePair> getNameValuePair(Object object) {
		List<NameValuePair> pairs;
		if (object == null) {
			pairs = null;
		} else {
			pairs = getNameValuePair(object, object.getClass());
		}
		return pairs;
	}

	/**
	 * Null field values become the text "null". A null object throws NullPointerException at
	 * getClass().
	 */
	public static Map<String, String> getMap(Object object) {
		Class clazz = object.getClass();
		Map<String, String> map = new HashMap<String, String>();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			Attribute a = field.getAnnotation(Attribute.class);
			if (a != null) {
				try {
					map.put(field.getName(), "" + field.get(object));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
