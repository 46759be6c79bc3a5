/*
 * Builds each list row as a vertical LinearLayout holding a zone header followed by one line per
 * area of that zone, so a zone and its areas scroll as one item. Tapping the header opens a menu
 * to edit the zone, add an area or remove it. Tapping an area line reports it as selected, and
 * long-pressing it opens a menu to edit, move or remove that area. Every choice goes to the
 * ZoneListener, and the adapter changes no data itself.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentebex.android.ui.action.Action;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;

import java.util.List;

public class ZoneAdapter extends ArrayAdapter<Zone> {

	private ZoneListener listener;
	/**
	 * Fetched once in the constructor, since every getView inflates the header plus one view per
	 * area with it.
	 */
	private LayoutInflater inflater;

	public ZoneAdapter(Context context, List<Zone> objects, ZoneListener listener) {
		super(context, R.id.title, objects);
		this.listener = listener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Each call builds a new row instead of reusing convertView, so no area lines from an earlier
	 * zone can remain. The cost is one inflate for the header plus one per area on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		

		View view = inflater.inflate(R.layout.zone_row, null);

		final Zone zone = getItem(position);

		TextView titleView = (TextView) view.findViewById(R.id.title);
		
		// The header joins the zone number and title with a dot; for example, number 3 and title
		// Kitchen give "3. Kitchen".
		titleView.setText(zone.getNumber() + ". " + zone.getTitle());
		
		// This wrapper is what the list receives, so the header and all area lines act as one list
		// item.
		LinearLayout result = new LinearLayout(getContext());
		result.setOrientation(LinearLayout.VERTICAL);
		result.addView(view);
		
		final List<ZoneArea> areas = zone.getAreas();
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new BaseShowMenuAction(getContext()) {
					
					@Override
					protected Action[] getActions() {
						return new Action[] {
								//edit action
								new BaseAction() {
									@Override
									public CharSequence getName() {
										return getContext().getString(R.string.menu_edit);
									}
									
									@Override
									public int getIcon() {
										return 0;
									}
									
									@Override
									public void performAction(Object... params) {
										listener.edit(zone);
									};
								},
								//insert area action
								new BaseAction() {
									@Override
									public CharSequence getName() {
										return getContext().getString(R.string.menu_add_area);
									}
									
									@Override
									public int getIcon() {
										return 0;
									}
									
									@Override
									public void performAction(Object... params) {
										listener.addArea(zone);
									};
								},
								//remove action
								new BaseAction() {
									@Override
									public CharSequence getName() {
										return getContext().getString(R.string.menu_remove);
									}
									
									@Override
									public int getIcon() {
										return 0;
									}
									
									@Override
									public void performAction(Object... params) {
										listener.remove(zone);
									};
								}
						};
					}
				}.performAction();
			}
		});
		
		// Areas are added below the header in the list's order, one area_row each. An empty list
		// leaves only the header.
		for (final ZoneArea area : areas) {
			view = inflater.inflate(R.layout.area_row, null);
			// Shows the area name with its open and total task counts; for example, an area named
			// Sink with 2 open of 5 tasks reads "- Sink (2/5)".
			String title = String.format("- %s (%s/%s)", area.getValue(), area.getOpenTaskCount(), area.getTasks().size());
			((TextView) view.findViewById(R.id.title)).setText(title);
			result.addView(view);
			// The loop variable is final, so each listener captures its own area rather than the
			// last one in the list.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.selected(area);
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new BaseShowMenuAction(getContext()) {
						@Override
						protected Action[] getActions() {
							return new Action[] {
									//edit action
									new BaseAction() {
										@Override
										public CharSequence getName() {
											return getContext().getString(R.string.menu_edit);
										}
										
										@Override
										public int getIcon() {
											return 0;
										}
										
										@Override
										public void performAction(Object... params) {
											listener.edit(area);
										}
									},
									//move action
									new BaseAction() {
										@Override
										public CharSequence getName() {
											return getContext().getString(R.string.menu_move);
										}
										
										@Override
										public int getIcon() {
											return 0;
										}
										
										@Override
										public void performAction(Object... params) {
											listener.move(area);
										}
									},
									//remove action
									new BaseAction() {
										@Override
										public CharSequence getName() {
											return getContext().getString(R.string.menu_remove);
										}
										
										@Override
										public int getIcon() {
											return 0;
										}
										
										@Override
										public void performAction(Object... params) {
											listener.remove(area);
										}
									}
							};
						}
					}.performAction();
					// Returning true consumes the long press, so the plain click that reports
					// selection does not also fire.
					return true;
				}
			});
		}

		return result;
	}

	/**
	 * edit and remove are overloaded on Zone and ZoneArea, so the static type of the argument
	 * picks which callback runs.
	 */
	public interface ZoneListener {
		void addZone();
		void addArea(Zone z);
		void edit(Zone zone);
		void remove(Zone zone);
		void selected(ZoneArea area);
		void edit(ZoneArea area);
		void remove(ZoneArea area);
		void move(ZoneArea area);
	}
}
