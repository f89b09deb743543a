/*
 * Maps between JSON and plain Java objects by reflecting over a class's declared fields, touching
 * only fields marked with Json. parserString and parserJsonObject create an instance and hand each
 * field to parserJson, which chooses a nested array, a nested object or a raw value from the
 * annotation and recurses through parserJsonArray and parserJsonObject. parserObject and
 * parserArray go the other way, building JSON text by appending entries and then trimming the
 * trailing comma.
 */
package com.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONUtils {
	
	public static<T> T parserString(String jsonString, Class<T> clazz)
	{
		T obj = null;
		try {
			// Needs an accessible no-arg constructor; any failure here or below is caught and
			// yields null.
			obj = clazz.newInstance();
			JSONObject jsonObject =new JSONObject(jsonString);
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				parserJson(obj, jsonObject, field);
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static<T> T parserJsonObject(JSONObject jsonObject, Class<T> clazz) throws InstantiationException, IllegalAccessException {
		T obj = null;
		obj = clazz.newInstance();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			try {
				// Unlike parserString, errors are caught per field, so a missing key leaves just
				// that field at its default value.
				parserJson(obj, jsonObject, field);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;

	}

	private static<T> void parserJson(T obj, JSONObject jsonObject, Field field) throws IllegalAccessException,
			IllegalArgumentException, JSONException, JSONAnnotationException, InstantiationException {
		field.setAccessible(true);
		Json json = field.getAnnotation(Json.class);
		if(json != null){
			if(json.jsonArray()){
				// The default Json.class means no element type was given, and nested values need
				// one to instantiate.
				if(json.object() == Json.class){
					throw new JSONAnnotationException(obj.getClass().getSimpleName() + ":"+field.getName()+" no such object type");
				}
				JSONArray jsonArray = jsonObject.getJSONArray(field.getName());
				field.set(obj, parserJsonArray(jsonArray, json.object()));
			}else if(json.jsonObject()){
				if(json.object() == Json.class){
					throw new JSONAnnotationException(obj.getClass().getSimpleName() + ":"+field.getName()+" no such object type");
				}
				JSONObject _jsonObject = jsonObject.getJSONObject(field.getName());
				field.set(obj, parserJsonObject(_jsonObject, json.object()));
			}else{
				// The org.json value is assigned as is, so the field type must accept it or
				// field.set throws IllegalArgumentException.
				field.set(obj, jsonObject.get(field.getName()));
			}
		}
	}
	
	public static<T> List<T> parserJsonArray(JSONArray jsonArray, Class<T> clazz) throws InstantiationException, IllegalAccessException
	{
		List<T> list = new ArrayList<T>();
		
		for(int i = 0; i  < jsonArray.length(); i++){
			JSONObject jsonObject;
			T t = null;
			try {
				jsonObject = jsonArray.getJSONObject(i);
				t = parserJsonObject(jsonObject, clazz);
				list.add(t);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static String parserObject(Object obj){
		Class<? extends Object> clazz = obj.getClass();
		StringBuffer stringBuffer = new StringBuffer("{");
		boolean hasField = false;
		Field[] field = clazz.getDeclaredFields();
		for (Field f : field) {
			Class<?> type = f.getType();
			boolean isString = false;
			if(type == String.class){
				isString = true;
			}
			f.setAccessible(true);
			Json json = f.getAnnotation(Json.class);
			try {
				if(json != null){
					if(json.jsonArray()){
						stringBuffer.append("\""+f.getName()+"\"" +":" + parserArray(f.get(obj),json.object()) + ",");
					}else if(json.jsonObject()){
						stringBuffer.append("\""+f.getName()+"\"" +":" + parserObject(f.get(obj)) + ","); 
					}else{
						Object value = f.get(obj);
						// Only String fields are quoted; a null String becomes the quoted text
						// "null", while other nulls become the bare literal null.
						stringBuffer.append("\""+f.getName()+"\"" +":" + (isString == true? JSONObject.quote(String.valueOf(value)) : String.valueOf(value)) + ",");
					}
					hasField = true;
				}
			} catch (Exception e) {
			}
		}
		// Drops the last comma only if one was written, e.g. "{\"a\":1," becomes "{\"a\":1}", and
		// no fields gives "{}".
		return (stringBuffer.substring(0, stringBuffer.length() - (hasField == true ? 1:0)) + "}");
	}
	
	public static<T> String parserArray(Object obj, Class<T> clazz){
		// The cast is unchecked; each element is serialised with parserObject.
		List<T> list = (List<T>) obj;
		StringBuffer stringBuffer = new StringBuffer("[");
		boolean hasElement = false;
		for (T t : list) {
			stringBuffer.append(parserObject(t) + ",");
			hasElement = true;
		}
		return stringBuffer.substring(0, stringBuffer.length() - (hasElement == true ? 1:0)) + "]";
	}

}
