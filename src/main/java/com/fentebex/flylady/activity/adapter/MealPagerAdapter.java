/*
 * Supplies a ViewPager with one MealView page per day of the week, titled with localized day names
 * kept in a static array shared by every instance. Pages are inflated afresh in instantiateItem
 * and tracked in a position-keyed cache, so callers can reach a live page through
 * getViewByPosition. destroyItem drops pages from the cache, and getItemPosition returns
 * POSITION_NONE so a data change rebuilds every page.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.MealView;

import java.util.HashMap;
import java.util.Map;

public class MealPagerAdapter extends PagerAdapter {

	/**
	 * Filled once by getDays and never reset, so the names keep the language of the first Context
	 * that loaded them. getCount and getPageTitle rely on it being set, which the constructor
	 * ensures.
	 */
	public static String[] days;
	
	Map<Integer, MealView> cache = new HashMap<Integer, MealView>();
	private final LayoutInflater inflater;
	private Context context;

	public MealPagerAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		getDays(context);
		
	}

	public CharSequence getPageTitle(int position) {
		return days[position];
	}

	
	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public void startUpdate(View view) {

	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		MealView mealView = (MealView) inflater.inflate(R.layout.meal_day, null);
		// The modulo keeps the index inside the seven days. With getCount equal to days.length, it
		// leaves position unchanged (position 3 gives 3), while a position of 9 would map to 2.
		int realPosition = position % days.length;

		mealView.init(realPosition, days[realPosition]);
		
		// Keyed by the pager position, not realPosition, which matches the key destroyItem
		// removes.
		cache.put(Integer.valueOf(position), mealView);

		int insertPosition = 0;
	
		collection.addView(mealView, insertPosition);

		return mealView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
		
		cache.remove(Integer.valueOf(position));
	}

	@Override
	public void finishUpdate(View view) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so equality with it is
		// what ties a child view to its page.
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-inflate all pages
		// instead of keeping stale ones.
		return POSITION_NONE;
	}

	/**
	 * Returns null for a position whose page is not instantiated or was already destroyed.
	 */
	public MealView getViewByPosition(int pagerPosition) {
		return cache.get(Integer.valueOf(pagerPosition));
	}
	
	public static String[] getDays(Context c) {
		// Lazy init. The array starts at Sunday, so index 0 is Sunday and 6 is Saturday, and those
		// are the indices passed to MealView.init as realPosition.
		if (days == null) {
			days = new String[] { 
					c.getString(R.string.days_of_week_sunday),
					c.getString(R.string.days_of_week_monday), 
					c.getString(R.string.days_of_week_tuesday), 
					c.getString(R.string.days_of_week_wednesday), 
					c.getString(R.string.days_of_week_thursday),
					c.getString(R.string.days_of_week_friday), 
					c.getString(R.string.days_of_week_saturday) };
		}
		return days;
	}
}
