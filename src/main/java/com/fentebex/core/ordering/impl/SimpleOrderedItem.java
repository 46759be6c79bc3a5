package com.fentebex.core.ordering.impl;

import com.fentebex.core.ordering.OrderedItem;

/**
 * An ordered text value.
 */
public class SimpleOrderedItem implements OrderedItem<String, SimpleOrderedItem> {
    private String value;
    private long order;

    /**
     * The order is the creation time, so a new item sorts after the existing ones.
     */
    public SimpleOrderedItem(String value) {
        this(value, System.currentTimeMillis());
    }

    public SimpleOrderedItem(String value, long order) {
        this.value = value;
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public long getOrder() {
        return order;
    }

    @Override
    public void setOrder(long order) {
        this.order = order;
    }

    /**
     * The value, as lists and spinners show the item.
     */
    @Override
    public String toString() {
        return value;
    }
}
