/*
 * A journal task whose title is the tree item's value. It carries details, a due time, an indent,
 * a completion flag, flags, a list order, a creation time and a notification time. The full
 * constructor restores the stored fields as given. The shorter constructors set both order and
 * createDate to the current time. getPriority derives a priority from the completion flag and the
 * days since createDate.
 */
package com.fentebex.flylady.model;

import com.fentebex.core.TimeUtil;
import com.fentebex.core.ordering.OrderedItem;
import com.fentebex.core.ordering.impl.SimpleOrderedItem;
import com.fentebex.core.tree.impl.SimpleTreeItem;

public class JournalTask extends SimpleTreeItem<String, SimpleOrderedItem>  implements OrderedItem<String, SimpleOrderedItem> {
////////////////////////////////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////////////////////////////////
private String details;
/**
 * -1 until a due time is set.
 */
private long due = -1;
private int indent;
private boolean completed;
private int flags = 0;
/**
 * -1 until an id is assigned; transient, so Java serialization leaves it out.
 */
private transient long id = -1;

private long order;
private long createDate;
private transient long notification; 
////////////////////////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////////////////////////
public JournalTask(long id, String title, String details, long due, long order, long createDate, long notification) { 
	super(title);
	this.details = details;
	this.id = id;
	this.due    = due;
	this.order = order;
	this.createDate = createDate;
	this.notification = notification;
}

public JournalTask(String value, String details) {
	super(value);
	this.details = details;
	init();
}

public JournalTask() {
	this("");
}

public JournalTask(String value) {
	this(value, "");
}
private void init() {
	// Both values share one timestamp, so sorting by order puts tasks created later after earlier
	// ones.
	order = System.currentTimeMillis();
	createDate = order;
}
////////////////////////////////////////////////////////////////////////////////////////////
// OrderedItem
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public long getOrder() {
	return order;
}

@Override
public void setOrder(long order) {
	this.order = order;
}
////////////////////////////////////////////////////////////////////////////////////////////
// Getters
////////////////////////////////////////////////////////////////////////////////////////////
public String getTitle() {
	return getValue();
}
public long getId() {
	return id;
}

public long getDue() {
	return due;
}

public int getIndent() {
	return indent;
}



public Priority getPriority() {
	// A completed task gives OPTIONAL. Otherwise a day delta of 0 gives LOW, 1 gives MEDIUM, 2
	// gives HIGH, 3 or more gives TOP, and a negative delta falls through to MEDIUM.
	final long days = TimeUtil.getDayDelta(createDate);
	return isCompleted() ? 
			Priority.OPTIONAL :
				days == 0 ? Priority.LOW :
					days == 1 ? Priority.MEDIUM :
						days == 2 ? Priority.HIGH :
							days > 2 ? Priority.TOP :
								Priority.MEDIUM
								;
}

public String getDetails() {
	return details;
}

public int getFlags() {
	return flags;
}

public void setId(long id) {
	this.id = id;
}

public void setDue(long due) {
	this.due = due;
}


public void setIndent(int indent) {
	// Clamped to 0..4; for example, 7 becomes 4 and -2 becomes 0.
	this.indent = Math.max(0, Math.min(indent, 4));
}

public void setDetails(String details) {
	this.details = details;
}



public void setFlags(int flags) {
	this.flags = flags;
}


public boolean isCompleted() {
	return completed;
}

public void setCompleted(boolean completed) {
	this.completed = completed;
}

public long getCreateDate() {
	return createDate;
}

public void setTitle(String title) {
	setValue(title);
}
public long getNotification() {
	return notification;
}

public void setNotification(long notification) {
	this.notification = notification;
}
}
