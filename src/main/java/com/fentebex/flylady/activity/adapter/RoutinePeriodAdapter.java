/*
 * Gives a ViewPager one RoutineView page per Routine.Type constant, in declaration order, titled
 * through RoutineView.getHeaderTitle. Pages are inflated in instantiateItem and kept in a
 * position-keyed cache until destroyItem removes them, so getViewByPosition reaches only live
 * pages. POSITION_NONE makes every page rebuild on a data change.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.RoutineView;
import com.fentebex.flylady.model.Routine;

import java.util.HashMap;
import java.util.Map;

public class RoutinePeriodAdapter extends PagerAdapter {

	/**
	 * values() sets both the page count and the page order, so adding a constant to Routine.Type
	 * adds a page.
	 */
	private Routine.Type[] items = Routine.Type.values();

	Map<Integer, RoutineView> cache = new HashMap<Integer, RoutineView>();
	private final LayoutInflater inflater;
	private Context context;

	public RoutinePeriodAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public void startUpdate(ViewGroup view) {

	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		RoutineView routineView = (RoutineView) inflater.inflate(R.layout.routine_view, null);
		routineView.init(items[position]);

		// The autoboxed int key matches the Integer removed in destroyItem.
		cache.put(position, routineView);
		collection.addView(routineView, 0);

		return routineView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
		cache.remove(Integer.valueOf(position));
	}

	@Override
	public void finishUpdate(ViewGroup view) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The returned page object is the view itself, so equality identifies which child belongs
		// to which page.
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
		return POSITION_NONE;
	}

	public RoutineView getViewByPosition(int pos) {
		// Returns null for a position that has no live page.
		return cache.get(pos);
	}

	public CharSequence getPageTitle(int position) {
		return RoutineView.getHeaderTitle(context, items[position]);
	}
}
