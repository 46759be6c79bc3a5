/*
 * Callbacks that receive the affected task, one for each kind of task event.
 */
package com.fentebex.flylady.model;

public interface TaskListener <Type> {
void taskToggled(Type task);
void taskEdit(Type task);
void taskMoved(Type task);
void taskRemoved(Type task);
void taskChanged(Type task);
}
