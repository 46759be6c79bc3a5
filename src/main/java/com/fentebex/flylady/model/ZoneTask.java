package com.fentebex.flylady.model;

import com.fentebex.core.ordering.impl.SimpleOrderedItem;

/**
 * A task of a zone area; its value is the title. The id is -1 until one is assigned.
 */
public class ZoneTask extends SimpleOrderedItem implements Visitable {

private transient long id = -1;
private long areaId;
private boolean completed;

/**
 * Leaves the id at -1, e.g. for a task read from a backup.
 */
public ZoneTask() {
	super("");
}

public ZoneTask(long id, long areaId, String title, boolean completed) {
	super(title);
	this.id = id;
	this.areaId = areaId;
	this.completed = completed;
}

public ZoneTask(String title, long areaId) {
	super(title);
	this.areaId = areaId;
}

public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public long getAreaId() {
	return areaId;
}

public void setAreaId(long areaId) {
	this.areaId = areaId;
}

public boolean isCompleted() {
	return completed;
}

public void setCompleted(boolean completed) {
	this.completed = completed;
}

@Override
public void accept(Visitor visitor) {
	visitor.visit(this);
}
}
