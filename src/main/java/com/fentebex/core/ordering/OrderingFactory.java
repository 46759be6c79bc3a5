package com.fentebex.core.ordering;

/**
 * Hands out reordering processors.
 */
public class OrderingFactory<T extends OrderedItem> {

    public static <T extends OrderedItem> OrderingFactory<T> getInstance() {
        return new OrderingFactory<T>();
    }

    /**
     * Each call gives a new processor with no listeners, so listeners registered by one user are
     * not called for another.
     */
    public ReorderingProcessor<T> getReorderingProcessor() {
        return new ReorderingProcessor<T>();
    }
}
