/*
 * An ordered, titled area that belongs to a zone through zoneId and holds its tasks. The id stays
 * -1 until one is assigned. getOpenTaskCount counts the tasks that are not completed; for example,
 * three tasks with one done give 2.
 */
package com.fentebex.flylady.model;

import com.fentebex.core.ordering.impl.SimpleOrderedItem;

import java.util.ArrayList;
import java.util.List;

public class ZoneArea extends SimpleOrderedItem implements Visitable {

private transient long id = -1;
/**
 * Starts as an empty list; setTasks replaces the reference instead of copying the elements.
 */
private List<ZoneTask> tasks = new ArrayList<ZoneTask>();

private long zoneId;

public ZoneArea() {
	super("");
}
public ZoneArea(long id, long zoneId, String title, long order) {
	super(title, order);
	this.id = id;
	this.zoneId = zoneId;
}

public ZoneArea(String title, long zoneId) {
	super(title);
	this.zoneId = zoneId;
}


public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public long getZoneId() {
	return zoneId;
}

public void setZoneId(long zoneId) {
	this.zoneId = zoneId;
}

public List<ZoneTask> getTasks() {
	return tasks;
}

public void setTasks(List<ZoneTask> tasks) {
	this.tasks = tasks;
}

@Override
public void accept(Visitor visitor) {
	// Calls the visitor's ZoneArea overload.
	visitor.visit(this);
}

public int getOpenTaskCount() {
	int count = 0;
	for (ZoneTask task : tasks) {
		if (!task.isCompleted()) {
			count ++;
		}
	}
	
	return count;
}

}
