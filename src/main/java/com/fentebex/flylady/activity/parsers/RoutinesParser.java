package com.fentebex.flylady.activity.parsers;

import java.util.List;

/**
 * The flylady.net routine parser interface
 */
public interface RoutinesParser {

	/**
	 * URL of the document to load
	 * 
	 * @return
	 */
	String getUrl();

	/**
	 * Validates whether the loaded URL should be parsed
	 * 
	 * @param url
	 * @return
	 */
	boolean isLoaded(String url);

	/**
	 * Parses zone title
	 * 
	 * @param html
	 * @return
	 */
	String parseZone(String html);

	/**
	 * Parses morning and bedtime routines
	 * 
	 * @param html
	 * @return
	 */
	List[] parseRoutines(String html);

}
