package com.fentebex.flylady.model.meal;

import com.fentebex.flylady.model.Visitable;
import com.fentebex.flylady.model.Visitor;

import java.util.List;

/**
 * A meal time within one day of the plan, with the meals of that day and time.
 */
public class MealTimeForDay implements Visitable {
	private String name;
	private List<Meal> meals;

	public MealTimeForDay(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Meal> getMeals() {
		return meals;
	}

	public void setMeals(List<Meal> meals) {
		this.meals = meals;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
