package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fentebex.flylady.activity.adapter.JournalTaskAdapter;
import com.fentebex.flylady.broadcast.AlarmHelper;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.ui.LicTest;

import java.util.Collections;
import java.util.List;

public class JournalActivity extends BaseHintActivity {
    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply; any
     * other request code goes straight to the superclass call.
     */
    private static final int SPEECH_REQUEST_CODE = 1232;

    /**
     * Assigned in onCreate after setupComponents; the listeners set up there only touch it when
     * the user acts, and onResume, which first loads the list, runs after onCreate.
     */
    private Dao<JournalTask> dao;

    private EditText editTaskName;
    private View buttonAddTask;
    /**
     * Working list in display order, null until onResume's first updateAdapter(true). Reorder,
     * indent and toggle changes mutate its objects in place, and the adapter is rebuilt from it.
     */
    private List<JournalTask> journalTasks;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.journal);
        setupComponents();

        dao = DatabaseDaoFactory.getInstance(this).getDao(JournalTask.class);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        editTaskName = (EditText) findViewById(R.id.edit_task_name);
        buttonAddTask = findViewById(R.id.button_add_task);
        buttonAddTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTask();
            }
        });

        // The voice button is hidden when isVoiceInputSupported returns false, and its listener is
        // attached only when it is shown.
        View buttonVoiceInput = findViewById(R.id.button_voice_input);
        boolean voiceInputSupported = isVoiceInputSupported();
        buttonVoiceInput.setVisibility(voiceInputSupported ? View.VISIBLE : View.GONE);
        if (voiceInputSupported) {
            buttonVoiceInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // The preference is stored as a string and parsed here; with the default "3"
                    // the recognizer is asked for at most three candidate phrases, which
                    // onActivityResult offers in a chooser when more than one comes back.
                    final String numberRecognition = sharedPrefs.getString("number_voice_recognition", "3");
                    int n = Integer.parseInt(numberRecognition);
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, n);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
                    // The reply comes back to onActivityResult under SPEECH_REQUEST_CODE.
                    startActivityForResult(intent, SPEECH_REQUEST_CODE);
                }
            });
        }

        // Drag and swipe are set up only when the list is a TouchListView; any other list view
        // gets neither listener.
        if (list instanceof TouchListView) {
            TouchListView lv = (TouchListView) list;
            lv.setGrabberId(R.id.drag_icon);
            lv.setDropListener(new TouchListView.DropListener() {
                // The drop listener holds one reordering processor, and the initializer block
                // registers one order-change listener on it when the drop listener is built, so
                // each item reported in an OrderChangeEvent is saved to the store.
                final OrderingFactory<JournalTask> factory = OrderingFactory.getInstance();
                final ReorderingProcessor<JournalTask> reorderingProcessor = factory.getReorderingProcessor();

                {
                    reorderingProcessor.addOrderChangeListener(new OrderChangeListener<JournalTask>() {
                        @Override
                        public void orderChanged(OrderChangeEvent<JournalTask> event) {
                            JournalTask item = event.getItem();
                            dao.save(item);
                        }
                    });
                }

                @Override
                public void drop(int from, int to) {
                    // Dropping an item on its own slot skips both the LicTest.testAndShowDialog
                    // call and any save.
                    if (from != to) {
                        if (LicTest.testAndShowDialog(JournalActivity.this)) {
                            // reorder works on journalTasks itself and any orderChanged events it
                            // fires save the affected items; the adapter is then rebuilt from the
                            // same list, so no reload from the store is needed.
                            reorderingProcessor.reorder(journalTasks, from, to);
                            updateAdapter(false);
                        }
                    }
                }
            });

            lv.setSwipeListener(new TouchListView.ItemSwipeListener() {
                @Override
                public void swiped(int index, boolean forwards) {
                    // An index of -1 is ignored, and journalTasks is null until onResume has
                    // loaded it, so swipes before that do nothing.
                    if (index != -1) {
                        if (journalTasks != null) {
                            JournalTask journalTask = journalTasks.get(index);
                            // Forward swipe adds one indent level and backward removes one, with
                            // no bound here; setIndent keeps it within 0 to 4.
                            journalTask.setIndent(journalTask.getIndent() + (forwards ? 1 : -1));

                            // Saved before the redraw so the stored indent matches what the
                            // rebuilt adapter shows from the same object.
                            dao.save(journalTask);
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

        // Reloading on every resume picks up tasks created or edited in TaskEditActivity, which
        // this screen starts without waiting for a result.
        updateAdapter(true);
        // Alarms handled by AlarmHelper are cancelled every time the journal comes to the front.
        AlarmHelper.cancelAll(this);
    }

    private void updateAdapter(boolean loadTasks) {
        // Scroll state is captured before the adapter is replaced. If row 5 is first on screen
        // with its top 20 px above the list edge, indexItem is 5 and top is -20, and
        // setSelectionFromTop(5, -20) restores that view.
        final int indexItem = list.getFirstVisiblePosition();

        int top = 0;
        // getChildAt(0) is null when no rows are on screen, as on the first load, and the offset
        // then stays 0.
        View firstView = list.getChildAt(0);
        if (firstView != null) {
            top = firstView.getTop();
        }

        // true re-reads the store and sorts by the tasks' order; false reuses journalTasks after
        // an in-place change to it.
        if (loadTasks) {
            journalTasks = dao.list();
            Collections.sort(journalTasks, new OrderComparator());
        }

        // A new adapter is built on every call, and isReorderingAllowed is read again each time,
        // so the adapter gets its current value.
        JournalTaskAdapter adapter = new JournalTaskAdapter(this, journalTasks, new TaskListener(), isReorderingAllowed());
        list.setAdapter(adapter);

        // Set the item to the previous index
        list.setSelectionFromTop(indexItem, top);
    }

    /**
     * Handed to every new JournalTaskAdapter; each event becomes a store update followed by a
     * redraw, or a screen change for edits.
     */
    class TaskListener implements com.fentebex.flylady.model.TaskListener<JournalTask> {
        @Override
        public void taskToggled(JournalTask t) {
            // Flips the flag on the shared object, so updateAdapter(false) shows the new state
            // without reloading.
            t.setCompleted(!t.isCompleted());
            dao.save(t);

            updateAdapter(false);
        }

        @Override
        public void taskEdit(JournalTask t) {
            editTask(t.getId());
        }

        @Override
        public void taskRemoved(final JournalTask t) {
            // Removal waits for the user to confirm; the task's value is filled into the formatted
            // confirmation text.
            DialogUtil.showConfirmDialog(JournalActivity.this,
                    String.format(getString(R.string.remove_item_confirmation_formatted), t.getValue()),
                    new com.fentebex.android.ui.action.BaseAction() {
                        @Override
                        public void performAction(Object... args) {
                            dao.remove(t);
                            // Reloads from the store, because the removed task is still held in
                            // journalTasks.
                            updateAdapter(true);
                        }
                    },
                    null);
        }

        /**
         * Left empty; drag reorders on this screen are saved by the drop listener's order-change
         * callback.
         */
        @Override
        public void taskMoved(JournalTask t) {
        }

        @Override
        public void taskChanged(JournalTask t) {
            // Saves whatever was already set on the task, then redraws from the same list without
            // a reload.
            dao.save(t);
            updateAdapter(false);
        }
    }

    @Override
    public CharSequence getHeaderTitle() {
        return getString(R.string.header_journal);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_journal));
    }

    /**
     * The trimmed field text becomes a new task; an empty or whitespace-only field opens the full
     * editor with id -1 instead.
     */
    private void addTask() {
        String task = editTaskName.getText().toString().trim();
        if (task.length() > 0) {
            dao.save(new JournalTask(task));
            editTaskName.setText("");
            // The field is cleared before the reload, and the reload shows the new task in its
            // sorted place.
            updateAdapter(true);
        } else {
            editTask(-1);
        }
    }

    private void editTask(long id) {
        Intent intent = new Intent(this, TaskEditActivity.class);
        intent.setData(Uri.parse("journal://" + id));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the speech request is handled; cancelled or other results
        // skip straight to the superclass call.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty result list leaves the field unchanged; one phrase fills it directly, and
            // several are offered in a dialog in the order the list holds them.
            if (results.size() > 0) {
                if (results.size() > 1) {
                    final String[] options = results.toArray(new String[results.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Only the input field is filled; nothing is saved until the user
                            // presses the add button.
                            editTaskName.setText(options[item]);
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    editTaskName.setText(results.get(0));
                }
            }
        }
        // Called for every result, handled or not, so the superclass still receives it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Action[] getToolbarActions() {
        // One toolbar entry opening a menu of four bulk actions, each behind a confirmation and
        // run as an AsyncAction whose callback reloads the list from the store when it finishes.
        return new Action[] {
                new BaseAction(getString(R.string.toolbar_tasks_title), getResources().getDrawable(R.drawable.ic_action_toolbar_tasks)) {
                    @Override
                    public void actionPerformed() {
                        new BaseShowMenuAction(JournalActivity.this) {
                            @Override
                            protected com.fentebex.android.ui.action.Action[] getActions() {
                                return new com.fentebex.android.ui.action.Action[] {
                                        new BaseConfirmAction(JournalActivity.this, getString(R.string.confirm_continue),
                                                new AsyncAction<Boolean>(JournalActivity.this, new ActionCallback<Boolean>() {
                                                    @Override
                                                    public void actionPerformed(Boolean success) {
                                                        updateAdapter(true);
                                                    }
                                                }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_check_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... args) throws Exception {
                                                // Works from a fresh store read rather than
                                                // journalTasks and saves each task on its own;
                                                // unchecking below does the same with false.
                                                List<JournalTask> tasks = dao.list();
                                                for (JournalTask task : tasks) {
                                                    task.setCompleted(true);
                                                    dao.save(task);
                                                }
                                                return true;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),
                                        new BaseConfirmAction(JournalActivity.this, getString(R.string.confirm_continue),
                                                new AsyncAction<Boolean>(JournalActivity.this, new ActionCallback<Boolean>() {
                                                    @Override
                                                    public void actionPerformed(Boolean success) {
                                                        updateAdapter(true);
                                                    }
                                                }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_uncheck_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... args) throws Exception {
                                                List<JournalTask> tasks = dao.list();
                                                for (JournalTask task : tasks) {
                                                    task.setCompleted(false);
                                                    dao.save(task);
                                                }
                                                return true;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),
                                        new BaseConfirmAction(JournalActivity.this, getString(R.string.confirm_continue),
                                                new AsyncAction<Boolean>(JournalActivity.this, new ActionCallback<Boolean>() {
                                                    @Override
                                                    public void actionPerformed(Boolean success) {
                                                        updateAdapter(true);
                                                    }
                                                }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_remove_completed);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... args) throws Exception {
                                                // Completed tasks are removed one at a time; the
                                                // remaining tasks are not saved again, so their
                                                // stored order values stay as they were.
                                                List<JournalTask> tasks = dao.list();
                                                for (JournalTask task : tasks) {
                                                    if (task.isCompleted()) {
                                                        dao.remove(task);
                                                    }
                                                }

                                                return true;
                                            }

                                            @Override
                                            protected CharSequence getActionDescription() {
                                                return getName();
                                            }
                                        }),
                                        new BaseConfirmAction(JournalActivity.this, getString(R.string.confirm_continue),
                                                new AsyncAction<Boolean>(JournalActivity.this, new ActionCallback<Boolean>() {
                                                    @Override
                                                    public void actionPerformed(Boolean success) {
                                                        updateAdapter(true);
                                                    }
                                                }) {
                                            @Override
                                            public CharSequence getName() {
                                                return getString(R.string.toolbar_tasks_remove_all);
                                            }

                                            @Override
                                            protected Boolean getResults(Object... args) throws Exception {
                                                List<JournalTask> tasks = dao.list();
                                                // The whole list goes to the Dao in a single remove
                                                // call rather than one call per task.
                                                dao.remove(tasks);
                                                return true;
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
                }
        };
    }

    /**
     * Always true for the journal, which offers drag reordering through the TouchListView drop
     * listener.
     */
    @Override
    protected boolean isReorderingSupported() {
        return true;
    }
}
