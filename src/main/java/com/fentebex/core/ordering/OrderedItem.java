package com.fentebex.core.ordering;

/**
 * An item that keeps its place in a list as a number: lower orders come first.
 * @param <V> type of the item's value.
 * @param <T> type of the items it is ordered among.
 */
public interface OrderedItem<V, T> {
    long getOrder();

    void setOrder(long order);
}
