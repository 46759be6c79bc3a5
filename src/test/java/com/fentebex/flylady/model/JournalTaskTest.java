/*
 * Checks how JournalTask grades an open task's priority by the whole days since creation, and that
 * completing the task overrides the grade.
 */
package com.fentebex.flylady.model;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class JournalTaskTest {

    private static JournalTask createdDaysAgo(int days) {
        Calendar created = Calendar.getInstance();
        created.add(Calendar.DAY_OF_MONTH, -days);
        // The sixth argument is the creation time in milliseconds. The other values stay fixed so
        // that only age varies.
        return new JournalTask(1, "Sweep", "", -1, 0, created.getTimeInMillis(), -1);
    }

    @Test
    public void priorityRisesWithAgeAndCompletedIsOptional() {
        List<Priority> priorities = new ArrayList<Priority>();
        // Same day gives LOW, one day MEDIUM, two HIGH, and three or more TOP. A creation time one
        // day in the future (-1) gives MEDIUM.
        for (int days : new int[] {0, 1, 2, 3, 30, -1}) {
            priorities.add(createdDaysAgo(days).getPriority());
        }
        assertEquals(Arrays.asList(Priority.LOW, Priority.MEDIUM, Priority.HIGH, Priority.TOP, Priority.TOP,
                Priority.MEDIUM), priorities);

        JournalTask done = createdDaysAgo(30);
        // A completed task is OPTIONAL whatever its age.
        done.setCompleted(true);
        assertEquals(Priority.OPTIONAL, done.getPriority());
    }
}
