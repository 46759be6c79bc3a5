/*
 * Writes model objects into a caller-supplied StringBuilder as lines of "- " items. Type-specific
 * visit methods write one item each, and objects without one reach unvisitableObject. The offset
 * field holds the current indentation prefix. Nesting steps save it, widen it, visit the children
 * and then restore it, and that order must hold or later siblings are misindented.
 */
package com.fentebex.flylady.convertor.visitor;

import com.fentebex.core.util.StringUtil;
import com.fentebex.flylady.model.BaseVisitor;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Visitor;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.model.meal.MealDay;
import com.fentebex.flylady.model.meal.MealTimeForDay;

import java.util.List;

/**
 * The plain text converter
 * 
 */
public class PlainTextConverterVisitor extends BaseVisitor implements Visitor {

    public static final String ITEM_START = "- ";

    public static final String ITEM_CONTINUATION = "     ";

    private StringBuilder sb;

    private String offset = "";

    public PlainTextConverterVisitor(StringBuilder sb) {
        this.sb = sb;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    protected void unvisitableObject(Object obj) {
        if (obj instanceof Iterable<?>) {
            // Each element of an Iterable is indented two more spaces and followed by a newline.
            // At offset "", two ZoneTasks "a" and "b" give "  - a\n  - b\n".
            String tmpOffset = offset;
            setOffset("  " + offset);

            @SuppressWarnings("unchecked")
            Iterable<Object> it = (Iterable<Object>) obj;
            for (Object o : it) {
                visit(o);
                sb.append('\n');
            }

            setOffset(tmpOffset);

        } else {
            // Any other value becomes a single item, and null is printed as "null".
            sb.append(offset).append(ITEM_START).append(obj == null ? "null" : obj.toString());
        }
    }

    @Override
    public void visit(Routine obj) {
        sb.append(offset).append(ITEM_START).append(obj.getTitle());
        if (!StringUtil.isEmpty(obj.getDetails())) {
            // Details go on the next line, aligned under the title with ITEM_CONTINUATION.
            sb.append('\n').append(offset).append(ITEM_CONTINUATION).append(obj.getDetails());
        }
    }

    @Override
    public void visit(ZoneArea obj) {
        // An area with three tasks prints "- Kitchen(3)" on its own line, and its tasks follow two
        // spaces deeper.
        sb.append(offset).append(ITEM_START).append(obj.getValue()).append('(').append(obj.getTasks().size()).append(')')
                .append('\n');

        visit(obj.getTasks());
    }

    @Override
    public void visit(ZoneTask obj) {
        sb.append(offset).append(ITEM_START).append(obj.getValue());
    }

    @Override
    public void visit(MealDay obj) {
        sb.append(offset).append(ITEM_START).append(obj.getName()).append('\n');

        visit(obj.getMealTimes());
    }

    @Override
    public void visit(MealTimeForDay obj) {
        sb.append(offset).append(ITEM_START).append(obj.getName()).append('\n');

        List<Meal> meals = obj.getMeals();
        // A null or empty meal list adds nothing after the heading line.
        if (meals != null && !meals.isEmpty()) {
            visit(meals);
        }
    }

    @Override
    public void visit(Meal obj) {
        sb.append(offset).append(ITEM_START).append(obj.getTitle());

        String notes = obj.getNotes();
        if (!StringUtil.isEmpty(notes)) {
            sb.append('\n').append(offset).append(ITEM_CONTINUATION).append(notes);
        }
    }

    @Override
    public void visit(Zone obj) {
        sb.append(offset).append(ITEM_START).append(obj.getNumber()).append(". ").append(obj.getTitle()).append('\n');

        String tmpOffset = offset;
        // One extra space here, plus two from the list step, puts areas three spaces deeper than
        // the zone line.
        setOffset(tmpOffset + " ");

        visit(obj.getAreas());

        setOffset(tmpOffset);
    }

}
