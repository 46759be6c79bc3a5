package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseConfirmAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.android.ui.util.ShareUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.ZoneAdapter;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.util.ZoneImporter;

import java.util.List;

public class ZoneActivity extends BaseHintActivity {
	/**
	 * Most recent zone list from the DAO, replaced both in onResume and by the reload in
	 * updateAdapter; the share action, the ZONE_COUNT extra and the move dialog all read it, so it
	 * must be loaded before those run.
	 */
	private List<Zone> zones;
	private ZoneAdapter adapter;
	private Dao<Zone> dao;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The DAO is set up here because onResume, which follows onCreate, uses it straight away.
    	dao = DatabaseDaoFactory.getInstance(this).getDao(Zone.class);
    	
    	setContentView(R.layout.zones_list);    	
    	setupComponents();
    }
	
    @Override
    protected void setupComponents() {
        super.setupComponents();       
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// This read only decides between showing the list and offering defaults;
    	// updateAdapter(true) reads the zones again after resetting the DAO cache, so changes
    	// saved by the edit screens appear when this screen resumes.
    	zones = dao.list();
    	if(zones.size() > 0) {
    		updateAdapter(true);
    	} else {
            loadDefaults(getString(R.string.confirm_load_of_default_zones_first));    		
    	}
	};
	
	/**
	 * Saves the scroll state before reloading: for example, item 5 as the first visible row
	 * scrolled 12 px up gives index 5 and topOffset -12, which setSelectionFromTop(5, -12)
	 * restores once the new adapter is set. With refresh false nothing is reloaded and only
	 * notifyDatasetChanged is called.
	 */
	private void updateAdapter(boolean refresh) {
        final int index = list.getFirstVisiblePosition();
        int top = 0;
        // The child is null when the list has no rows or has not been laid out yet; the offset
        // then stays 0.
        View v = list.getChildAt(0);
        if(v != null) {
            top = v.getTop();
        }
        // Copied into a final local so the anonymous callback below can capture it.
        final int topOffset = top;
        if(refresh) {
            new AsyncAction<List<Zone>>(this, new ActionCallback<List<Zone>>() {
                @Override
                public void actionPerformed(List<Zone> zones) {
                    // A new adapter is built for each reload and not patched in place; it gets a
                    // new ZoneListenerImpl whose callbacks read the zones field.
                    adapter = new ZoneAdapter(ZoneActivity.this, zones, new ZoneListenerImpl());
                    list.setAdapter(adapter);
                    list.setSelectionFromTop(index, topOffset);
                }
            }) {
                @Override
                protected List<Zone> getResults(Object... params) throws Exception {
                    // The cache is reset before listing so that changes written by other screens
                    // or by the bulk task actions are not hidden by cached entries. The result is
                    // also stored in the zones field, so sharing and moving use the reloaded data.
                    dao.resetCache();
                    zones = dao.list();
                    return zones;
                }

                @Override
                protected CharSequence getActionDescription() {
                    return getString(R.string.loading);
                }
            }.setShowDialog(false).performAction();
        } else {
            notifyDatasetChanged();
        }
	}
    
    @Override
    public CharSequence getHeaderTitle() {
        return getString(R.string.zones);
    }
    
    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_zones));
    }
    
    @Override
    protected Action[] getToolbarActions() {
        // One ZoneTask DAO is fetched when the toolbar is built and captured by all four bulk task
        // operations below.
        final Dao<ZoneTask> taskDao = DatabaseDaoFactory.getInstance(this).getDao(ZoneTask.class);    	
    	return new Action[] {
    			new BaseAction(getString(R.string.menu_add), getResources().getDrawable(R.drawable.toolbar_add)) {					
					@Override
					public void actionPerformed() {
                        new ZoneListenerImpl().addZone();
					}
				},
    			new BaseAction(getString(R.string.toolbar_tasks_title), 
    					getResources().getDrawable(R.drawable.ic_action_toolbar_tasks)) {
					
					@Override
					public void actionPerformed() {
						// Opens a menu of four bulk operations on every ZoneTask. Each is wrapped
						// in a BaseConfirmAction with the same confirm_continue message, and each
						// callback reloads the list with updateAdapter(true) when it finishes.
						new BaseShowMenuAction(ZoneActivity.this) {							
							@Override
							protected com.fentebex.android.ui.action.Action[] getActions() {
								return new com.fentebex.android.ui.action.Action[] {
									new BaseConfirmAction(ZoneActivity.this,  
                                            getString(R.string.confirm_continue), 
											new AsyncAction<Boolean>(ZoneActivity.this, new ActionCallback<Boolean>() {
												@Override
												public void actionPerformed(
														Boolean aBoolean) {
                                                    updateAdapter(true);
												}
											}) {
												@Override
												public CharSequence getName() {
													return getString(R.string.toolbar_tasks_check_all);
												}
												
												@Override
												protected Boolean getResults(Object... params)
														throws Exception {
													// Marks every task completed and saves them one at a
													// time; an exception from save leaves getResults,
													// and the tasks after it stay unchanged.
													List<ZoneTask> tasks = taskDao.list();													
													for(ZoneTask task : tasks) {
														task.setCompleted(true);
														taskDao.save(task);
													}
													return Boolean.TRUE;
												}

												@Override
												protected CharSequence getActionDescription() {
													// Reuses the menu name as the description so the
													// progress text matches the chosen item.
													return getName();
												}
											}),
									new BaseConfirmAction(ZoneActivity.this, getString(R.string.confirm_continue),
											new AsyncAction<Boolean>(ZoneActivity.this, new ActionCallback<Boolean>() {
												@Override
												public void actionPerformed(
														Boolean aBoolean) {
                                                    updateAdapter(true);
												}
											}) {
												@Override
												public CharSequence getName() {
													return getString(R.string.toolbar_tasks_uncheck_all);
												}
												
												@Override
												protected Boolean getResults(Object... params)
														throws Exception {
													// Same loop as check-all, but clears the completed
													// flag on every task.
													List<ZoneTask> tasks = taskDao.list();
													
													for(ZoneTask task : tasks) {
														task.setCompleted(false);
														taskDao.save(task);
													}
													return Boolean.TRUE;
												}

												@Override
												protected CharSequence getActionDescription() {
													return getName();
												}
											}),
									new BaseConfirmAction(ZoneActivity.this, getString(R.string.confirm_continue),
											new AsyncAction<Boolean>(ZoneActivity.this, new ActionCallback<Boolean>() {
												@Override
												public void actionPerformed(
														Boolean aBoolean) {
                                                    updateAdapter(true);
												}
											}) {
												@Override
												public CharSequence getName() {
													return getString(R.string.toolbar_tasks_remove_completed);
												}
												
												@Override
												protected Boolean getResults(Object... params)
														throws Exception {
													// Deletes only the tasks whose completed flag is
													// set; the others are kept.
													List<ZoneTask> tasks = taskDao.list();
													for(ZoneTask task : tasks) {
														if(task.isCompleted()) {
															taskDao.remove(task);
														}
													}
													return Boolean.TRUE;
												}

												@Override
												protected CharSequence getActionDescription() {
													return getName();
												}
											}),
									new BaseConfirmAction(ZoneActivity.this, getString(R.string.confirm_continue),
											new AsyncAction<Boolean>(ZoneActivity.this, new ActionCallback<Boolean>() {
												@Override
												public void actionPerformed(
														Boolean aBoolean) {
                                                    updateAdapter(true);
												}
											}) {
												@Override
												public CharSequence getName() {
													return getString(R.string.toolbar_tasks_remove_all);
												}
												
												@Override
												protected Boolean getResults(Object... params)
														throws Exception {
													List<ZoneTask> tasks = taskDao.list();
													// Passes the whole list to a single remove call
													// instead of removing each task in a loop.
													taskDao.remove(tasks);
													return Boolean.TRUE;
												}

												@Override
												protected CharSequence getActionDescription() {
													return getName();													
												}
											}),
								};
							}
						}.performAction();						
					}
				},
    			new BaseAction(getString(R.string.toolbar_defaults), 
    					getResources().getDrawable(R.drawable.toolbar_defaults)) {					
					@Override
					public void actionPerformed() {
                        // Same import flow that onResume starts on an empty list, but with a
                        // different confirmation message, because zones may already exist here.
                        loadDefaults(getString(R.string.confirm_load_of_default_zones));
					}
				},
    			new BaseAction(getString(R.string.toolbar_share), getResources().getDrawable(R.drawable.toolbar_share)) {
					@Override
					public void actionPerformed() {
						new AsyncAction<String>(ZoneActivity.this, new ActionCallback<String>() {
							@Override
							public void actionPerformed(String s) {
								ShareUtil.shareText(ZoneActivity.this, s);
							}
						}) {

							@Override
							protected String getResults(Object... params)
									throws Exception {
								// Encodes the zones field as last loaded, without re-reading the
								// DAO; the callback passes the text to ShareUtil.
								return ConverterRegistry.getPlainTextConverter().encode(zones);
							}

							@Override
							protected CharSequence getActionDescription() {
								return getString(R.string.loading);
							}
							
						}.performAction();
					}
				},  			
    	};
    }

    /**
     * Runs in stages: a confirmation dialog, then a chooser with the title of each
     * ZoneImporter.ImportLocale, then the import of the chosen locale inside an AsyncAction, then
     * a list reload. Null is passed as the dialog's second action.
     */
    private void loadDefaults(String message) {
        DialogUtil.showConfirmDialog(ZoneActivity.this, message, 
                new com.fentebex.android.ui.action.BaseAction() {
                    @Override
                    public void performAction(Object... params) {
                        final ZoneImporter.ImportLocale[] values = ZoneImporter.ImportLocale.values();
                        String[] menus = new String[values.length];
                        for(int i = 0; i < menus.length; i++) {
                            // Menu entries are built in the same order as values, so the clicked
                            // index maps back to its locale.
                            menus[i] = getString(values[i].getTitle());
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ZoneActivity.this);
                        builder.setItems(menus, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // which is the clicked index into menus and therefore also into
                                // values; it is final so getResults can use it.
                                new AsyncAction<Boolean>(ZoneActivity.this, new ActionCallback<Boolean>() {
                                    @Override
                                    public void actionPerformed(Boolean aBoolean) {
                                        updateAdapter(true);
                                    }
                                }) {

                                    @Override
                                    protected Boolean getResults(Object... params) throws Exception {
                                        new ZoneImporter(ZoneActivity.this)
                                                .performImport(values[which]);
                                        return Boolean.TRUE;
                                    };

                                    @Override
                                    protected CharSequence getActionDescription() {
                                        return getString(R.string.loading);
                                    }
                                }.performAction();
                            }
                        });
                        builder.create().show();
                    }
                }, null);
    }

    /**
     * Receives ZoneAdapter row events. Ids travel in the host part of the intent URI, which the
     * edit screens read with Long.parseLong(uri.getHost()); the scheme tells ZoneAreaEditActivity
     * whether it gets an area id or a zone id.
     */
    class ZoneListenerImpl implements ZoneAdapter.ZoneListener {
        @Override
        public void selected(ZoneArea area) {
            Intent intent = new Intent(ZoneActivity.this, ZoneTasksActivity.class);
            intent.setData(Uri.parse("area://" + area.getId()));
            startActivity(intent);
        }

        @Override
        public void edit(ZoneArea area) {
            Intent intent = new Intent(ZoneActivity.this, ZoneAreaEditActivity.class);
            intent.setData(Uri.parse("area://" + area.getId()));
            startActivity(intent);
        }

        @Override
        public void edit(Zone zone) {
            Intent intent = new Intent(ZoneActivity.this, ZoneEditActivity.class);
            intent.setData(Uri.parse("zone://" + zone.getId()));
            // ZONE_COUNT lets ZoneEditActivity number a zone it has to create; it reads this extra
            // unconditionally, so every launch must include it.
            intent.putExtra(ZoneEditActivity.ZONE_COUNT, zones.size());
            startActivity(intent);
        }

        @Override
        public void addZone() {
            Intent intent = new Intent(ZoneActivity.this, ZoneEditActivity.class);
            // Host -1 asks ZoneEditActivity for a new zone: when its lookup returns null it
            // creates one numbered zoneCount+1, for example 8 when 7 zones are loaded.
            intent.setData(Uri.parse("zone://-1"));
            intent.putExtra(ZoneEditActivity.ZONE_COUNT, zones.size());
            startActivity(intent);
        }

        @Override
        public void addArea(Zone zone) {
            Intent intent = new Intent(ZoneActivity.this, ZoneAreaEditActivity.class);
            // The "zone" scheme makes ZoneAreaEditActivity create a new area, passing this zone id
            // as the second constructor argument.
            intent.setData(Uri.parse("zone://" + zone.getId()));
            startActivity(intent);
        }

        @Override
        public void remove(final ZoneArea area) {
            String message = getString(R.string.remove_item_confirmation_formatted,
                    area.getValue());
            DialogUtil.showConfirmDialog(ZoneActivity.this, message,
                    new com.fentebex.android.ui.action.BaseAction() {
                        @Override
                        public void performAction(Object... params) {
                            // Runs directly in the confirmation callback rather than through an
                            // AsyncAction; the list is reloaded right after the removal.
                            DatabaseDaoFactory.getInstance(ZoneActivity.this).getDao(ZoneArea.class)
                                    .remove(area);
                            updateAdapter(true);
                        }
                    }, null);
        }

        @Override
        public void remove(final Zone zone) {
            String message = getString(R.string.remove_item_confirmation_formatted,
                    zone.getTitle());
            DialogUtil.showConfirmDialog(ZoneActivity.this, message,
                    new com.fentebex.android.ui.action.BaseAction() {
                        @Override
                        public void performAction(Object... params) {
                            dao.remove(zone);
                            updateAdapter(true);
                        }
                    }, null);
        }

        @Override
        public void move(final ZoneArea area) {
            // Builds a single-choice list of zone titles with the area's current zone preselected;
            // if no zone matches its zoneId, the first entry (index 0) is preselected.
            CharSequence[] values = new CharSequence[zones.size()];
            int current = 0;

            for(int i = 0; i < values.length; i++) {
                Zone zone = zones.get(i);
                values[i] = zone.getTitle();
                if(area.getZoneId() == zone.getId()) {
                    current = i;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ZoneActivity.this);
            builder.setSingleChoiceItems(values, current, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    long id = zones.get(item).getId();
                    // Choosing the zone the area is already in does nothing and leaves the dialog
                    // open; only a different zone saves the new zoneId, closes the dialog and
                    // reloads the list.
                    if(area.getZoneId() != id) {
                        // perform transfer;
                        area.setZoneId(id);
                        DatabaseDaoFactory.getInstance(getBaseContext()).getDao(ZoneArea.class)
                        .save(area);
                        dialog.dismiss();
                        updateAdapter(true);
                    }
                }
            });
            AlertDialog alert = builder.create();
            try {
                alert.show();
            } catch(Exception e) {
            }
        }
    }
}
