/*
 * Returns -1, 0 or 1 rather than the difference of two longs, which could overflow as an int, e.g.
 * orders 5 and 9 give -1.
 */
package com.fentebex.core.ordering;

import java.util.Comparator;

/**
 * Sorts items by ascending order.
 */
public class OrderComparator implements Comparator<OrderedItem> {
    @Override
    public int compare(OrderedItem lhs, OrderedItem rhs) {
        long left = lhs.getOrder();
        long right = rhs.getOrder();
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
