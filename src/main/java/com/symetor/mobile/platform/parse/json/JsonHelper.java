/*
 * Walks a JSONObject recursively: toMap copies each key, and toValue turns nested objects into
 * maps and arrays into lists, element by element.
 */
package com.symetor.mobile.platform.parse.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON objects as maps: nested objects become maps and arrays lists.
 */
public class JsonHelper {

	public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Strings, numbers, booleans and JSONObject.NULL pass through unchanged, so a JSON null
		// becomes the NULL sentinel rather than Java null.
		return value;
	}
}
