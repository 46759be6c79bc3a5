package com.fentebex.flylady.convertor;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * JSON converter. Delegates encoding/decoding to underlying Gson
 * 
 */
public class JsonConverter implements Converter {
	
	/**
	 * The internal gson instance
	 */
	private Gson gson = new Gson();

	/**
	 * @see com.fentebex.flylady.convertor.
	 * Converter#decode(java.lang.String, java.lang.Class)
	 * 
	 * @param json
	 * @param destClass
	 * @return
	 */
	@Override
	public <T> T decode(String json, Class<T> destClass) {
		// A null input returns null without calling Gson.
		if (json == null) {
			return null;
		}
		T obj = gson.fromJson(json, destClass);
		return obj;
	}

	/**
	 * @see com.fentebex.flylady.convertor.
	 * Converter#decodeCollection(java.lang.String, java.lang.Class)
	 * 
	 * @param json
	 * @param destClass
	 * @return
	 */
	@Override
	public <T> List<T> decodeCollection(String json, Class<T[]> destClass) {
		if (json == null) {
			return null;
		}
		T[] obj = gson.fromJson(json, destClass);
		// Arrays.asList returns a fixed-size list backed by the array, so add and remove throw
		// UnsupportedOperationException.
		List<T> list = Arrays.asList(obj);
		return list;
	}
	
	/**
	 * @see com.fentebex.flylady.convertor.
	 * Converter#encode(java.lang.Object)
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public String encode(Object obj) {
		// A null object encodes to null, not to the JSON text "null".
		if (obj == null) {
			return null;
		}
		String json = gson.toJson(obj);
		return json;
	}


}
