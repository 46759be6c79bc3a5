/*
 * A journal task that can be visited, with a routine Type that defaults to MORNING and a
 * completion time that stays -1 until set. Type codes do not follow declaration order, so a type's
 * position (find and get) and its code (getCode and decode) are separate mappings. For example,
 * AFTERNOON is at position 1 but has code 4.
 */
package com.fentebex.flylady.model;

public class Routine extends JournalTask implements Visitable {
////////////////////////////////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////////////////////////////////

private long completedDate = -1; 

private Type type = Type.MORNING;
////////////////////////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////////////////////////
	public Routine(long id, String title, String details, long due, long order, long createDate) {
		// Routines built from stored values get -1 as their notification.
		super(id, title, details, due, order, createDate, -1L);
	}
	public Routine(String value) {
		super(value);
	}

	public Routine(String value, String details) {
		super(value, details);
	}
	public Routine() {
		this("");
	}
////////////////////////////////////////////////////////////////////////////////////////////
// Getters
////////////////////////////////////////////////////////////////////////////////////////////
public Type getType() {
	return type;
}
public void setType(Type type) {
	this.type = type;
}
////////////////////////////////////////////////////////////////////////////////////////////
// Completed date
////////////////////////////////////////////////////////////////////////////////////////////
public void setCompletedDate(long completedDate) {
	this.completedDate = completedDate;
}
public long getCompletedDate() {
	return completedDate;
}
/**
 * Type of Routine: Morning, Afternoon, Evening, Weekly, Monthly.
 * Each type has a numeric code; {@link #decode(int)} maps a code back to its type.
 */
public enum Type {
MORNING(1), AFTERNOON(4), EVENING(2), WEEKLY(3), MONTHLY(5);	
protected int code;	

Type(int code) {
	this.code = code;
}

public int getCode() {
	return code;
}

/**
 * Returns the index in values(); for example, EVENING gives 2 while its code is also 2, and WEEKLY
 * gives 3.
 */
public static int find(Type item) {
	Type[] types = values();
	for (int i = 0; i < types.length; i++) {
		Type cursor = types[i];
		if (item == cursor) {
			return i;
		}
	}
	return -1;

}

/**
 * The inverse of find; a position outside 0..4 throws ArrayIndexOutOfBoundsException.
 */
public static Type get(int position) {
	return values()[position];

}

public static Type decode(int code) {
	for (Type type : values()) {
		if(code == type.code) return type;
	}
	// Any unknown code falls back to WEEKLY; for example, decode(9) returns WEEKLY.
	return WEEKLY;

}

}

public void accept(Visitor visitor) {
// Calls the visitor's Routine overload, because this has the static type Routine here.
visitor.visit(this);
}
}
