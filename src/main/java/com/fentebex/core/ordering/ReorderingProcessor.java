package com.fentebex.core.ordering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves an item within a list sorted by order and renumbers the items so that sorting by order
 * keeps the new sequence.
 */
public class ReorderingProcessor<T extends OrderedItem> {
    private List<OrderChangeListener<T>> listeners = new ArrayList<OrderChangeListener<T>>();

    public void addOrderChangeListener(OrderChangeListener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Moves the item at from to position to in the list itself. The orders the list holds are
     * given out again in the new sequence, each raised where needed to be above the one before, so
     * equal orders become distinct. Listeners are told of every item whose order changed.
     */
    public void reorder(List<T> list, int from, int to) {
        long[] orders = new long[list.size()];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = list.get(i).getOrder();
        }
        Arrays.sort(orders);

        list.add(to, list.remove(from));

        for (int i = 0; i < orders.length; i++) {
            if (i > 0 && orders[i] <= orders[i - 1]) {
                orders[i] = orders[i - 1] + 1;
            }
            T item = list.get(i);
            if (item.getOrder() != orders[i]) {
                item.setOrder(orders[i]);
                OrderChangeEvent<T> event = new OrderChangeEvent<T>(item);
                for (OrderChangeListener<T> listener : listeners) {
                    listener.orderChanged(event);
                }
            }
        }
    }
}
