package com.fentebex.flylady.convertor;

import java.util.List;

/**
 * The generic converter interface
 */
public interface Converter {
	
	/**
	 * Encodes object into the target format
	 * 
	 * @param obj
	 * @return
	 */
	String encode(Object obj);
	
	/**
	 * Decodes the message from the source format into the given class
	 * 
	 * @param message
	 * @param destClass
	 * @return
	 */
	<T> T decode(String message, Class<T> destClass);

	/**
	 * Decodes the message from the source format into the given class array and
	 * returns a list
	 * 
	 * @param message
	 * @param destClass
	 * @return
	 */
	<T> List<T> decodeCollection(String message, Class<T[]> destClass);
}
