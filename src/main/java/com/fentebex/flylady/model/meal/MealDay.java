package com.fentebex.flylady.model.meal;

import com.fentebex.flylady.model.Visitable;
import com.fentebex.flylady.model.Visitor;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the meal plan: its name and its meal times in order.
 */
public class MealDay implements Visitable {
	private String name;
	private List<MealTimeForDay> mealTimes = new ArrayList<MealTimeForDay>();

	public MealDay(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<MealTimeForDay> getMealTimes() {
		return mealTimes;
	}

	public void addMealTime(MealTimeForDay mealTime) {
		mealTimes.add(mealTime);
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
