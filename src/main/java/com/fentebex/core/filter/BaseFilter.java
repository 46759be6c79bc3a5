package com.fentebex.core.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items of a list that subclasses accept.
 */
public abstract class BaseFilter<T> {
    /**
     * @return true to keep the item.
     */
    protected abstract boolean filter(T item);

    /**
     * Returns a new list of the kept items in their order; the given list is left unchanged and
     * the result can be changed freely.
     */
    public List<T> filter(List<T> items) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (filter(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
