/*
 * Visitor contract with a typed visit overload for each model class. Callers may start from
 * visit(Object) or visit(Visitable), which lead to accept, and accept then picks the typed
 * overload.
 */
package com.fentebex.flylady.model;

import com.fentebex.flylady.model.meal.MealDay;
import com.fentebex.flylady.model.meal.MealTimeForDay;

public interface Visitor {
	void visit(Object visitable);
	void visit(Visitable visitable);
	
	public void visit(Routine routine);

	public void visit(ZoneArea area);

	public void visit(Zone zone);

	public void visit(ZoneTask task);

	/**
	 * Takes the meal package's Meal, not com.fentebex.flylady.model.Meal.
	 */
	public void visit(com.fentebex.flylady.model.meal.Meal meal);

	public void visit(MealDay day);

	public void visit(MealTimeForDay mealTime);
	
}
