/*
 * Parses an HTML page with jsoup to pull out a zone number and the morning and bedtime routine
 * lists. getUrl and isLoaded decide which loaded page gets parsed. parseZone and parseRoutines
 * each parse the given HTML afresh and keep the result in the shared field d, which every call
 * overwrites.
 */
package com.fentebex.flylady.activity.parsers;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * English version of the routine parser
 */
public class RoutinesParserEn implements RoutinesParser {

	private final String url = "http://www.flylady.net/c/fp.php";

	private Document d;

	/**
	 * @see com.fentebex.flylady.activity.parsers.RoutinesParser#getUrl()
	 * 
	 * @return
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * @see com.fentebex.flylady.activity.parsers.RoutinesParser#isLoaded(
	 *      String)
	 * 
	 * @param url
	 * @return
	 */
	@Override
	public boolean isLoaded(String url) {
		// True only for a longer URL that begins with the base URL: the base URL itself gives
		// false, and the base URL plus "?x" gives true.
		return url.startsWith(getUrl()) && url.length() > getUrl().length();
	}

	/**
	 * @see com.fentebex.flylady.activity.parsers.RoutinesParser#parseZone(java.lang.String)
	 */
	@Override
	public String parseZone(String html) {
		if (html == null) {
			return null;
		}
		d = Jsoup.parse(html);

		Elements zoneEl = d.select("#fp_zone a");
		String zoneText = zoneEl.text();
		// For the text "Zone 3: Kitchen", the split keeps "Zone 3" and the replace leaves "3". If
		// nothing matches the selector, the text is empty and the result is an empty string.
		String zoneTextParts[] = zoneText.split(":");
		String zoneNr = zoneTextParts[0];
		zoneNr = zoneNr.replace("Zone ", "");
		return zoneNr;
	}

	/**
	 * @see com.fentebex.flylady.activity.parsers.RoutinesParser#parseRoutines
	 * (java.lang.String)
	 */
	@Override
	public List[] parseRoutines(String html) {
		// Slot 0 holds the morning routine and slot 1 the bedtime routine. A slot stays null if no
		// paragraph starts with its marker, and a later matching paragraph replaces an earlier
		// list.
		List[] routines = new List[2];

		d = Jsoup.parse(html);

		Elements paragraphs = d.select("p");
		for (Element p : paragraphs) {
			List l;
			String text = p.text();
			if (text.startsWith("* Morning Routine")) {
				l = new ArrayList();
				routines[0] = l;
			} else if (text.startsWith("* Before Bed Routine")) {
				l = new ArrayList();
				routines[1] = l;
			} else {
				l = null;
			}
			if (l == null) {
				continue;
			}
			// "* Morning Routine - Make bed - Dress" splits into "* Morning Routine ", " Make bed
			// " and " Dress". The heading piece starts with "*" and is skipped, and the rest are
			// trimmed. A hyphen inside an item also splits it.
			String[] r = text.split("-");
			for (String s : r) {
				if (s == null) {
					continue;
				}
				if (!s.startsWith("*")) {
					l.add(s.trim());
				}
			}
		}
		return routines;
	}

}
