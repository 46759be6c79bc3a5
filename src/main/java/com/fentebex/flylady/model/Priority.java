/*
 * Priority levels with codes from 1 (TOP) to 5 (OPTIONAL).
 */
package com.fentebex.flylady.model;

public enum Priority {
TOP(1),
HIGH(2),
MEDIUM(3),
LOW(4),
OPTIONAL(5);

int code = -1;

Priority(int code) {
	this.code = code;
}

public int getCode() {
	return code;
}

/**
 * Returns the level with this code; an unknown code throws IllegalArgumentException.
 */
public static Priority get(int code) {
	for (Priority type : values()) {
		if(code == type.code) return type;
	}
	throw new IllegalArgumentException("Can not find priority with code: " + code);
}
}
