package com.fentebex.flylady.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A numbered zone of the home holding its areas. The id is -1 until one is assigned.
 */
public class Zone implements Visitable {

private transient long id = -1;
private String title;
private int number;
/**
 * Starts empty; ZoneDao.list appends the zone's areas.
 */
private List<ZoneArea> areas = new ArrayList<ZoneArea>();

/**
 * Leaves the id at -1, e.g. for a zone read from a backup.
 */
public Zone() {
}

public Zone(long id, String title, int number) {
	this.id = id;
	this.title = title;
	this.number = number;
}

public Zone(String title, int number) {
	this(-1, title, number);
}

public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public String getTitle() {
	return title;
}

public void setTitle(String title) {
	this.title = title;
}

public int getNumber() {
	return number;
}

public void setNumber(int number) {
	this.number = number;
}

public List<ZoneArea> getAreas() {
	return areas;
}

@Override
public void accept(Visitor visitor) {
	visitor.visit(this);
}
}
