/*
 * Runs RoutinesParserEn on small HTML snippets. It covers pulling the zone number out of the
 * fp_zone element, telling a loaded page URL from the bare one, and splitting the morning and
 * before-bed routine paragraphs into step lists.
 */
package com.fentebex.flylady.activity.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RoutinesParserEnTest {
    private final RoutinesParserEn parser = new RoutinesParserEn();

    @Test
    public void parsesTheZoneAndKnowsTheLoadedPage() {
        // "Zone 3: Kitchen" yields only the number. A page without the element gives an empty
        // string, and null input gives null.
        assertEquals("3", parser.parseZone("<div id=\"fp_zone\"><a>Zone 3: Kitchen</a></div>"));
        assertEquals("", parser.parseZone("<p>no zone</p>"));
        assertNull(parser.parseZone(null));
        // The bare page URL counts as not loaded, while the same URL with a query appended counts
        // as loaded.
        assertFalse(parser.isLoaded(parser.getUrl()));
        assertTrue(parser.isLoaded(parser.getUrl() + "?p=1"));
    }

    @Test
    public void parsesMorningAndBedtimeRoutines() {
        // Each routine paragraph starts with "* <name> Routine" and separates its steps with " -
        // ". Slot 0 receives the morning steps and slot 1 the bedtime steps, and the "Other"
        // paragraph between them is skipped.
        List[] routines = parser.parseRoutines("<p>* Morning Routine - Get dressed - Shine the sink</p>"
                + "<p>Other</p><p>* Before Bed Routine - Lay out clothes</p>");
        assertEquals(Arrays.asList("Get dressed", "Shine the sink"), routines[0]);
        assertEquals(Arrays.asList("Lay out clothes"), routines[1]);

        // With no routine paragraph both slots stay null rather than holding empty lists.
        routines = parser.parseRoutines("<p>Nothing here</p>");
        assertNull(routines[0]);
        assertNull(routines[1]);
    }
}
