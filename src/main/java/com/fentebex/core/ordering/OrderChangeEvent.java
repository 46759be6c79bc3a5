package com.fentebex.core.ordering;

/**
 * Tells that an item got a new order.
 */
public class OrderChangeEvent<T> {
    private T item;

    public OrderChangeEvent(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
