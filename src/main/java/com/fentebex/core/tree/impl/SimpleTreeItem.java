package com.fentebex.core.tree.impl;

/**
 * A tree item holding a value.
 * @param <V> type of the value.
 * @param <C> type of the child items.
 */
public class SimpleTreeItem<V, C> {
    private V value;

    public SimpleTreeItem(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
