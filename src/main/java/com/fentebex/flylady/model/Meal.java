/*
 * Holds a meal's title, notes, meal time id and day of week, plus an id that stays -1 until one is
 * assigned. The shorter constructor passes -1 as the id. The no-argument constructor leaves title
 * and notes null and both numbers at 0.
 */
package com.fentebex.flylady.model;

public class Meal {
	/**
	 * Transient, so Java serialization leaves it out.
	 */
	private transient long id = -1;
	private String title;
	private String notes;
	private long mealTimeId;
	private int dayOfWeek;
	
	public Meal() {
	}
	
	public Meal(long id, String title, String notes, long mealTimeId, int dayOfWeek) {
		this.id = id;
		this.title = title;
		this.notes = notes;
		this.mealTimeId = mealTimeId;
		this.dayOfWeek = dayOfWeek;
	}

	public Meal(String title, String notes, long mealTimeId, int dayOfWeek) {
		this(-1, title, notes, mealTimeId, dayOfWeek);	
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
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public long getMealTimeId() {
		return mealTimeId;
	}
	public void setMealTimeId(long mealTimeId) {
		this.mealTimeId = mealTimeId;
	}
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	
}
