package com.fentebex.flylady.model;

import java.util.List;

/**
 * The data a backup holds. Zones carry their areas and the areas their tasks.
 */
public class DataHolder {

private List<Zone> zones;
private List<Routine> routines;
private List<JournalTask> journalTasks;

public List<Zone> getZones() {
	return zones;
}

public void setZones(List<Zone> zones) {
	this.zones = zones;
}

public List<Routine> getRoutines() {
	return routines;
}

public void setRoutines(List<Routine> routines) {
	this.routines = routines;
}

public List<JournalTask> getJournalTasks() {
	return journalTasks;
}

public void setJournalTasks(List<JournalTask> journalTasks) {
	this.journalTasks = journalTasks;
}
}
