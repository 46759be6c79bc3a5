package com.fentebex.flylady.model;

import com.fentebex.core.ordering.impl.SimpleOrderedItem;

/**
 * A meal of the day, such as breakfast; its value is the title. The id is -1 until one is
 * assigned.
 */
public class MealTime extends SimpleOrderedItem {

private transient long id = -1;

public MealTime(long id, String title, long order) {
	super(title, order);
	this.id = id;
}

public MealTime(String title) {
	super(title);
}

public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}
}
