/*
 * Tests the ReorderingProcessor obtained from OrderingFactory. reorder(list, from, to) moves one
 * item in the list and rewrites order values so that sorting by OrderComparator reproduces the new
 * sequence. It also notifies listeners registered on that processor once for each item whose order
 * value changed. recordingProcessor attaches a listener that appends each reported item to
 * changed, so the tests can check exactly which items were rewritten.
 */
package com.fentebex.core.ordering;

import com.fentebex.core.ordering.impl.SimpleOrderedItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ReorderingProcessorTest {
    /**
     * JUnit creates a new instance for each test method, so this record starts empty in every
     * test.
     */
    private final List<SimpleOrderedItem> changed = new ArrayList<SimpleOrderedItem>();

    private ReorderingProcessor<SimpleOrderedItem> recordingProcessor(OrderingFactory<SimpleOrderedItem> factory) {
        ReorderingProcessor<SimpleOrderedItem> processor = factory.getReorderingProcessor();
        processor.addOrderChangeListener(new OrderChangeListener<SimpleOrderedItem>() {
            @Override
            public void orderChanged(OrderChangeEvent<SimpleOrderedItem> event) {
                changed.add(event.getItem());
            }
        });
        return processor;
    }

    @Test
    public void movedItemKeepsItsPlaceWhenSortedAgain() {
        List<SimpleOrderedItem> items = new ArrayList<SimpleOrderedItem>(Arrays.asList(
                new SimpleOrderedItem("a", 10), new SimpleOrderedItem("b", 20),
                new SimpleOrderedItem("c", 30), new SimpleOrderedItem("d", 40)));
        OrderingFactory<SimpleOrderedItem> factory = OrderingFactory.getInstance();

        // Moving index 3 (d) to index 1 gives a, d, b, c; a keeps its order of 10, so only d, b
        // and c are reported.
        recordingProcessor(factory).reorder(items, 3, 1);
        assertEquals("[a, d, b, c]", items.toString());
        assertEquals("[d, b, c]", changed.toString());
        // Reversing and then re-sorting shows that the rewritten order values, not the list
        // positions, carry the new sequence.
        Collections.reverse(items);
        Collections.sort(items, new OrderComparator());
        assertEquals("[a, d, b, c]", items.toString());

        // another processor of the factory does not report to this listener
        factory.getReorderingProcessor().reorder(items, 0, 3);
        assertEquals(3, changed.size());
        assertEquals("[d, b, c, a]", items.toString());
    }

    @Test
    public void equalOrdersBecomeDistinct() {
        List<SimpleOrderedItem> items = new ArrayList<SimpleOrderedItem>(Arrays.asList(
                new SimpleOrderedItem("a", 5), new SimpleOrderedItem("b", 5), new SimpleOrderedItem("c", 5)));
        // All three start at order 5. Moving a from 0 to 2 gives b, c, a; only c and a are
        // reported, so b keeps 5 and c and a must receive distinct values that sort after it.
        recordingProcessor(OrderingFactory.<SimpleOrderedItem>getInstance()).reorder(items, 0, 2);
        assertEquals("[c, a]", changed.toString());
        Collections.reverse(items);
        Collections.sort(items, new OrderComparator());
        assertEquals("[b, c, a]", items.toString());
    }
}
