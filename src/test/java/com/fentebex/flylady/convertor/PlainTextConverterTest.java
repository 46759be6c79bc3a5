/*
 * Pins the exact text that the registry's plain-text converter writes for a zone and for one day
 * of a meal plan. Each nesting level gets a deeper indent and a "- " bullet, and each top-level
 * entry ends with extra blank lines.
 */
package com.fentebex.flylady.convertor;

import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.model.meal.MealDay;
import com.fentebex.flylady.model.meal.MealTimeForDay;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class PlainTextConverterTest {

    @Test
    public void zonesAreWrittenWithTheirAreasAndTasks() {
        Zone zone = new Zone("Kitchen", 2);
        ZoneArea area = new ZoneArea("Sink", 0);
        // Tasks are added straight to the area's list. The 0 passed to the constructors is the
        // parent id, which plays no part in the text.
        area.getTasks().add(new ZoneTask("Scrub", 0));
        area.getTasks().add(new ZoneTask("Rinse", 0));
        zone.getAreas().add(area);

        String text = ConverterRegistry.getPlainTextConverter().encode(Collections.singletonList(zone));
        // The zone line puts the number before the title, and the area line shows its task count
        // in parentheses, 2 here. The entry ends with "\n\n" after the last task.
        assertEquals("  - 2. Kitchen\n"
                + "     - Sink(2)\n"
                + "       - Scrub\n"
                + "       - Rinse\n"
                + "\n\n", text);
    }

    @Test
    public void mealPlanIsWrittenByDayAndMealTime() {
        MealDay monday = new MealDay("Monday");
        MealTimeForDay breakfast = new MealTimeForDay("Breakfast");
        breakfast.setMeals(Arrays.asList(new Meal("Porridge", "with honey", 1, 1), new Meal("Tea", "", 1, 1)));
        MealTimeForDay lunch = new MealTimeForDay("Lunch");
        lunch.setMeals(new ArrayList<Meal>());
        monday.addMealTime(breakfast);
        monday.addMealTime(lunch);

        String text = ConverterRegistry.getPlainTextConverter().encode(Collections.singletonList(monday));
        // Meal notes go on their own, deeper-indented line, and Tea's empty notes add no line.
        // Each meal time ends with a blank line, so Lunch without meals is just its header
        // followed by a blank line.
        assertEquals("  - Monday\n"
                + "    - Breakfast\n"
                + "      - Porridge\n"
                + "           with honey\n"
                + "      - Tea\n"
                + "\n"
                + "    - Lunch\n"
                + "\n\n", text);
    }
}
