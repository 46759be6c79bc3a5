/*
 * Shows the tasks of one zone area and lets the user add, toggle, edit, remove and drag-reorder
 * them; the area id arrives as the host of the launching intent's data URI. Each change is written
 * through the ZoneTask dao. updateAdapter then rebuilds the list adapter, either from the
 * in-memory tasks list or after reloading all tasks and keeping this area's, sorted by
 * OrderComparator. onResume reloads the area and its tasks, so edits made in ZoneTaskEditActivity
 * or ZoneAreaEditActivity appear on return. Voice input fills the name field through
 * onActivityResult, and the toolbar offers bulk actions on the loaded tasks plus editing or
 * removing the area.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import com.commonsware.cwac.tlv.TouchListView;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseConfirmAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.core.ordering.OrderChangeEvent;
import com.fentebex.core.ordering.OrderChangeListener;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.core.ordering.OrderingFactory;
import com.fentebex.core.ordering.ReorderingProcessor;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.ZoneTaskAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.ui.LicTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoneTasksActivity extends BaseHintActivity {
    private EditText editTaskName;
    private View buttonAddTask;
    /**
     * Dao for ZoneTask rows; every save and remove on this screen goes through it.
     */
    private Dao<ZoneTask> dao;
    /**
     * Parsed once in onCreate and kept so onResume can look up the area again after it was edited
     * elsewhere.
     */
    private long areaId;
    private ZoneArea area;
    /**
     * The current area's tasks in display order; drop positions, row callbacks and the bulk
     * toolbar actions all act on this list, which stays null until updateAdapter(true) first runs.
     */
    private List<ZoneTask> tasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal);

        // The area id is the URI host, so a host of "7" gives areaId 7; a non-numeric host makes
        // parseLong throw NumberFormatException.
        areaId = Long.parseLong(getIntent().getData().getHost());

        dao = DatabaseDaoFactory.getInstance(this).getDao(ZoneTask.class);
        // The area is loaded here so the title can be set before onResume, which looks it up
        // again.
        area = DatabaseDaoFactory.getInstance(this).getDao(ZoneArea.class).find(areaId);

        setTitle(area.getValue());

        // Runs after setContentView because setupComponents looks up views in that layout.
        setupComponents();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        editTaskName = (EditText) findViewById(R.id.edit_task_name);

        buttonAddTask = findViewById(R.id.button_add_task);

        // A non-empty name is saved directly; an empty field opens the full task editor instead,
        // as addTask decides.
        buttonAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTask();
            }
        });


        View buttonVoiceInput = findViewById(R.id.button_voice_input);
        // The button is shown and wired only when isVoiceInputSupported reports true; otherwise it
        // is GONE and takes no space.
        boolean isVoiceInputSupported = isVoiceInputSupported();
        buttonVoiceInput.setVisibility(isVoiceInputSupported ? View.VISIBLE : View.GONE);
        if (isVoiceInputSupported) {
            buttonVoiceInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is stored as a string, so the default "3" asks the recognizer
                    // for at most 3 candidates; a non-numeric stored value makes parseInt throw.
                    String recognitionResultNumber = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("number_voice_recognition", "3");
                    int recognitionNumber = Integer.parseInt(recognitionResultNumber);
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM).putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, recognitionNumber);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
                    // The recognizer's answer comes back to onActivityResult under the same
                    // request code.
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                }
            });
        }

        // Drag reordering is wired only when the list is a TouchListView; the grabber id makes
        // drags start from each row's drag_icon view.
        if (list instanceof TouchListView) {
            TouchListView tlv = (TouchListView) list;
            tlv.setGrabberId(R.id.drag_icon);
            tlv.setDropListener(new TouchListView.DropListener() {
                // The factory and processor belong to this listener instance; the instance
                // initializer below registers one OrderChangeListener when the DropListener is
                // created, so each task whose order the processor changes is saved at once.
                final OrderingFactory<ZoneTask> factory = OrderingFactory.getInstance();
                final ReorderingProcessor<ZoneTask> reorderingProcessor = factory.getReorderingProcessor();
                {
                    reorderingProcessor.addOrderChangeListener(new OrderChangeListener<ZoneTask>() {
                        @Override
                        public void orderChanged(OrderChangeEvent<ZoneTask> event) {
                            ZoneTask item = event.getItem();
                            dao.save(item);
                        }
                    });
                }
                @Override
                public void drop(int from, int to) {
                    // A drop back onto the same position is ignored, and a real move is applied
                    // only when LicTest.testAndShowDialog returns true.
                    if (from != to) {
                        if (LicTest.testAndShowDialog(ZoneTasksActivity.this)) {
                            reorderingProcessor.reorder(tasks, from, to);
                            // Passes false because tasks has already been reordered in memory and
                            // saved by the change listener, so rereading the database is not
                            // needed to redraw.
                            updateAdapter(false);
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The area is reread because ZoneAreaEditActivity may have renamed it while this screen
        // was paused.
        area = DatabaseDaoFactory.getInstance(this).getDao(ZoneArea.class).find(areaId);
        setTitle(area.getValue());
        // Reloads tasks so additions or edits made in ZoneTaskEditActivity appear.
        updateAdapter(true);
    }


    private void updateAdapter(boolean reloadTasks) {
        // The first visible position and the pixel offset of its top row are captured so that
        // setSelectionFromTop can restore the same scroll after the adapter is replaced; for
        // example index 5 with top -20 keeps row 5 first, scrolled 20 pixels up.
        int index = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        // An empty list has no child view, so the offset falls back to 0.
        int top = (v == null) ? 0 : v.getTop();

        if (reloadTasks) {
            // All tasks are read and filtered in memory by area id, then placed in a new list, so
            // the previous list object is not changed.
            List<ZoneTask> tmps = dao.list();
            tasks = new ArrayList<ZoneTask>();
            for (ZoneTask tmp : tmps) {
                if (tmp.getAreaId() == area.getId()) {
                    tasks.add(tmp);
                }
            }

            // Sorting by OrderComparator puts tasks in their stored order, which keeps drop
            // positions lined up with indexes in tasks.
            Collections.sort(tasks, new OrderComparator());
        }

        // A new adapter is built on every call; isReorderingAllowed decides whether rows offer
        // reordering.
        list.setAdapter(new ZoneTaskAdapter(this, tasks, new TaskListener(), isReorderingAllowed()));
        list.setSelectionFromTop(index, top);
    }

    @Override
    public CharSequence getHeaderTitle() {
        return area.getValue();
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_zone_tasks));
    }

    private void addTask() {
        // Trimming makes a whitespace-only entry count as empty, and "  Mop  " is saved as "Mop".
        String taskName = editTaskName.getText().toString().trim();
        if (taskName.length() > 0) {
            dao.save(new ZoneTask(taskName, area.getId()));
            editTaskName.setText("");
            // Clears the field and reloads, so the new task shows in its sorted place.
            updateAdapter(true);
        } else {
            editTask(-1);
        }
    }

    private void editTask(long id) {
        Intent intent = new Intent(this, ZoneTaskEditActivity.class);
        intent.setData(Uri.parse("zone://" + id + "/?area=" + area.getId()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only voice requests are handled here; every request still reaches the super call at the
        // end.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // No candidates leave the field unchanged; several open a chooser whose pick fills
                // the field; exactly one fills it directly.
                if (matches.size() > 0) {
                    if (matches.size() > 1) {
                        // The array is final so the dialog's click handler can index it by the
                        // chosen item position.
                        final String[] options = matches.toArray(new String[matches.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                editTaskName.setText(options[item]);
                            }
                        });
                        AlertDialog alert = builder.create();

                        alert.show();
                    }
                    else {
                        editTaskName.setText(matches.get(0));
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Action[] getToolbarActions() {
        // Three toolbar entries: a menu of bulk task actions, editing the area, and removing the
        // area.
        return new Action[] {
                new BaseAction(getString(R.string.toolbar_tasks_title), getResources().getDrawable(R.drawable.ic_action_toolbar_tasks)) {

                    @Override
                    public void actionPerformed() {
                        // Opens a submenu of four actions; each is wrapped in a BaseConfirmAction
                        // asking for confirmation and runs its work in AsyncAction.getResults,
                        // after which the callback reloads the list with updateAdapter(true).
                        new BaseShowMenuAction(ZoneTasksActivity.this) {
                            @Override
                            protected com.fentebex.android.ui.action.Action[] getActions() {
                                return new com.fentebex.android.ui.action.Action[] {
                                        new BaseConfirmAction(ZoneTasksActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(ZoneTasksActivity.this, new ActionCallback<Boolean>() {
                                            @Override
                                            public void actionPerformed(Boolean aBoolean) {
                                                updateAdapter(true);
                                            }
                                        }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_check_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... params) throws Exception {
                                                // Works on the in-memory tasks list, so only tasks
                                                // loaded by the last reload are marked and saved one
                                                // at a time.
                                                for (ZoneTask task : tasks) {
                                                    task.setCompleted(true);
                                                    dao.save(task);
                                                }
                                                return Boolean.TRUE;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),
                                        new BaseConfirmAction(ZoneTasksActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(ZoneTasksActivity.this, new ActionCallback<Boolean>() {
                                            @Override
                                            public void actionPerformed(Boolean aBoolean) {
                                                updateAdapter(true);
                                            }
                                        }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_uncheck_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... params) throws Exception {
                                                // Same loop as check all, but clears the completed
                                                // flag on every loaded task.
                                                for (ZoneTask task : tasks) {
                                                    task.setCompleted(false);
                                                    dao.save(task);
                                                }
                                                return Boolean.TRUE;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),

                                        new BaseConfirmAction(ZoneTasksActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(ZoneTasksActivity.this, new ActionCallback<Boolean>() {
                                            @Override
                                            public void actionPerformed(Boolean aBoolean) {
                                                updateAdapter(true);
                                            }
                                        }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_remove_completed);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... params) throws Exception {
                                                // Only completed tasks are removed from the
                                                // database; the in-memory list is left as is and
                                                // replaced by the reload in the callback.
                                                for (ZoneTask task : tasks) {
                                                    if (task.isCompleted()) {
                                                        dao.remove(task);
                                                    }
                                                }
                                                return Boolean.TRUE;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),
                                        new BaseConfirmAction(ZoneTasksActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(ZoneTasksActivity.this, new ActionCallback<Boolean>() {
                                            @Override
                                            public void actionPerformed(Boolean aBoolean) {
                                                updateAdapter(true);
                                            }
                                        }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_remove_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... params) throws Exception {
                                                // Removes the whole loaded list in one dao call
                                                // rather than task by task.
                                                dao.remove(tasks);
                                                return Boolean.TRUE;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        })
                                };
                            }
                        }.performAction();
                    }
                },
                new BaseAction(getString(R.string.edit_item), getResources().getDrawable(R.drawable.edit)) {
                    @Override
                    public void actionPerformed() {
                        Intent intent = new Intent(ZoneTasksActivity.this, ZoneAreaEditActivity.class);
                        intent.setData(Uri.parse("area://" + area.getId()));
                        startActivity(intent);
                    }
                },
                new BaseAction(getString(R.string.menu_remove), getResources().getDrawable(R.drawable.remove)) {
                    @Override
                    public void actionPerformed() {
                        // The confirmation text is formatted with the area's name; nothing is
                        // removed unless the user confirms.
                        DialogUtil.showConfirmDialog(ZoneTasksActivity.this, getString(R.string.remove_item_confirmation_formatted, area.getValue()),
                                new com.fentebex.android.ui.action.BaseAction() {
                                    @Override
                                    public void performAction(Object... params) {
                                        // After the area is removed, finish closes this screen,
                                        // since the area it shows no longer exists.
                                        DatabaseDaoFactory.getInstance(ZoneTasksActivity.this).getDao(ZoneArea.class).remove(area);
                                        finish();
                                    }
                                },
                                null
                        );
                    }
                }
        };
    }

    @Override
    protected boolean isReorderingSupported() {
        // Reports that this screen supports reordering; whether a row may be dragged is passed to
        // the adapter through isReorderingAllowed.
        return true;
    }

    /**
     * Receives row events from ZoneTaskAdapter and turns each into dao writes followed by a
     * redraw.
     */
    class TaskListener implements com.fentebex.flylady.model.TaskListener<ZoneTask> {

        @Override
        public void taskToggled(ZoneTask t) {
            // Flips the flag on the same object held in tasks, so redrawing without a reload
            // already shows the new state.
            t.setCompleted(!t.isCompleted());
            dao.save(t);
            updateAdapter(false);
        }

        @Override
        public void taskEdit(ZoneTask t) {
            // Opens the editor with the task's id, which editTask puts in the URI host.
            editTask(t.getId());
        }

        @Override
        public void taskRemoved(final ZoneTask t) {
            // Asks first, with the task's value in the message; on confirm the task is removed and
            // the list reloaded, since the in-memory list still holds it.
            DialogUtil.showConfirmDialog(ZoneTasksActivity.this, String.format(getString(R.string.remove_item_confirmation_formatted), t.getValue()),
                    new com.fentebex.android.ui.action.BaseAction() {
                        @Override
                        public void performAction(Object... params) {
                            dao.remove(t);
                            updateAdapter(true);
                        }
                    },
                    null
            );
        }

        @Override
        public void taskChanged(ZoneTask t) {
            // Saves a change made from the row and redraws from memory without rereading the
            // database.
            dao.save(t);
            updateAdapter(false);
        }

        @Override
        public void taskMoved(ZoneTask t) {

        }
    }
}
