package com.fentebex.core.ordering;

/**
 * Called for each item whose order a ReorderingProcessor changes, e.g. to save it.
 */
public interface OrderChangeListener<T> {
    void orderChanged(OrderChangeEvent<T> event);
}
