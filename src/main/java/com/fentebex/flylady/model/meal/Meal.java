package com.fentebex.flylady.model.meal;

import com.fentebex.flylady.model.Visitable;
import com.fentebex.flylady.model.Visitor;

/**
 * A dish of the meal plan that a visitor can write out.
 */
public class Meal extends com.fentebex.flylady.model.Meal implements Visitable {

	/**
	 * Leaves the id at -1, e.g. for a meal read from a menu file.
	 */
	public Meal() {
	}

	public Meal(long id, String title, String notes, long mealTimeId, int dayOfWeek) {
		super(id, title, notes, mealTimeId, dayOfWeek);
	}

	public Meal(String title, String notes, long mealTimeId, int dayOfWeek) {
		super(title, notes, mealTimeId, dayOfWeek);
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
