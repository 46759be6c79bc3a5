/*
 * Checks that RoutineView.TypeFilter returns only the routines of one type, keeping their input
 * order, and an empty list when none match.
 */
package com.fentebex.flylady.activity;

import com.fentebex.flylady.model.Routine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoutineViewTest {

    private static Routine routine(String title, Routine.Type type) {
        Routine routine = new Routine(title);
        routine.setType(type);
        return routine;
    }

    @Test
    public void typeFilterKeepsOnlyThatTypeInOrder() {
        Routine a = routine("A", Routine.Type.AFTERNOON);
        Routine b = routine("B", Routine.Type.MORNING);
        Routine c = routine("C", Routine.Type.AFTERNOON);
        List<Routine> all = Arrays.asList(a, b, c);

        // A and C are AFTERNOON with the MORNING B between them, so [a, c] checks both that B is
        // dropped and that A still comes before C.
        assertEquals(Arrays.asList(a, c), new RoutineView.TypeFilter(Routine.Type.AFTERNOON).filter(all));
        assertEquals(Arrays.asList(), new RoutineView.TypeFilter(Routine.Type.MONTHLY).filter(all));
    }
}
