/*
 * Hosts a pager of RoutineView pages, starting on the page picked from the "type" intent extra,
 * plus a text field and optional voice input for adding tasks to the page on screen. Most work
 * goes to the RoutineView at the pager's current position, found through getRoutineView. That
 * lookup can return null when the adapter has not built the page yet, so most callers check for
 * it. The three toolbar actions bulk-edit the current page's loaded routines through its DAO,
 * import default routines for a chosen locale, or share routines as plain text. On creation it
 * counts the stored routines and, if there are none, offers to load the defaults.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseConfirmAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.android.ui.util.ShareUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.RoutinePeriodAdapter;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.RoutineDao;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.util.RoutineImporter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Collections;
import java.util.List;

public class RoutineActivity extends BaseHintActivity {

    private ViewPager pager;
    private EditText editTaskName;
    private View buttonAddTask;
    /**
     * Only used to choose the starting page. It is decoded from the integer code in the "type"
     * extra, and MORNING's code is used when the extra is absent.
     */
    private Routine.Type type;
    /**
     * Code here treats a null from getViewByPosition as a page that has not been built yet.
     */
    private RoutinePeriodAdapter adapter;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routine);

        // Views and listeners are wired before testNoRoutines runs, because its callback can open
        // dialogs on this activity.
        setupComponents();

        testNoRoutines();
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_routines));
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        editTaskName = (EditText) findViewById(R.id.edit_task_name);
        buttonAddTask = findViewById(R.id.button_add_task);
        buttonAddTask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addTask();
            }
        });
        TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titlePageIndicator);
        pager = (ViewPager) findViewById(R.id.pager);
        // decode turns the integer code back into a Type. find then maps that Type to the pager
        // index given to setCurrentItem, so a caller can open a given routine type directly.
        type = Routine.Type.decode(getIntent().getIntExtra("type", Routine.Type.MORNING.getCode()));
        adapter = new RoutinePeriodAdapter(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(Routine.Type.find(type));

        // When a page is selected, it reloads from the DAO so that changes made on other pages or
        // in TaskEditActivity show up. The view is null when the adapter has not built that
        // position yet. The indicator takes the pager's only listener and hands changes on to this one.
        titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                RoutineView view = adapter.getViewByPosition(position);
                if (view != null) {
                    view.updateAdapter(true);
                }
            }
        });

        titleIndicator.setViewPager(pager);

        View buttonVoiceInput = findViewById(R.id.button_voice_input);
        // Checked once. An unsupported device gets the button as GONE, so it takes no layout space
        // and needs no click listener.
        final boolean voiceInputSupported = isVoiceInputSupported();
        buttonVoiceInput.setVisibility(voiceInputSupported ? View.VISIBLE : View.GONE);
        if (voiceInputSupported) {
            buttonVoiceInput.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The number of alternatives to request is stored as a string preference and
                    // defaults to "3". Integer.parseInt throws NumberFormatException if the stored
                    // text is not an integer.
                    String recognition = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                            .getString("number_voice_recognition", "3");
                    int recognitionNumber = Integer.parseInt(recognition);
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, recognitionNumber);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
                    // The recognized text comes back through onActivityResult under this same
                    // request code.
                    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
                }
            });
        }
    }

    protected boolean isReorderingSupported() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true reloads the current page from storage, so edits made in TaskEditActivity
        // appear when the user returns.
        updateAdapter(true);
    }

    /**
     * Does nothing when the current page's view does not exist yet.
     */
    private void updateAdapter(boolean refresh) {
        RoutineView routineView = getRoutineView();
        if (routineView != null) {
            routineView.updateAdapter(refresh);
        }
    }

    /**
     * Looks the page up by position at call time. Callbacks that run later therefore act on the
     * page showing then, not the one that was showing when they were created.
     */
    private RoutineView getRoutineView() {
        return adapter.getViewByPosition(pager.getCurrentItem());
    }

    /**
     * The name is trimmed first, so "  Dishes " becomes "Dishes". A non-empty name is added to the
     * current page, and the field is cleared only if that page exists, so the text is kept
     * otherwise. An empty or whitespace-only name opens the full editor for a new task instead.
     */
    private void addTask() {
        String taskName = editTaskName.getText().toString().trim();
        if (taskName.length() > 0) {
            RoutineView routineView = getRoutineView();
            if (routineView != null) {
                routineView.addTask(taskName);
                editTaskName.setText("");
            }
        } else {
            editTask(-1);
        }
    }

    private void editTask(long id) {
        Intent intent = new Intent(this, TaskEditActivity.class);
        intent.setData(Uri.parse("routine://" + id + "?type=" + getRoutineView().getType().toString()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only voice results are handled here, and only when the result is OK with at least one
        // match. Nothing is saved: the text goes into the task name field and the user still taps
        // add.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) { // voice recognition result
            if (resultCode == RESULT_OK) {
                List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches.size() > 0) {
                    if (matches.size() > 1) {
                        // With two matches such as "wash dishes" and "wash dish", a two-item list
                        // appears, and tapping index 1 puts "wash dish" in the field.
                        final String[] options = matches.toArray(new String[matches.size()]);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int index) {
                                editTaskName.setText(options[index]);
                            }
                        });
                        dialogBuilder.create().show();
                    } else {
                        editTaskName.setText(matches.get(0));
                    }
                }
            }
        }
        // The superclass is called for every request code, including the voice one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Action[] getToolbarActions() {
        // Three toolbar entries: a task menu for bulk changes, loading default routines, and
        // sharing.
        return new Action[] {
                new BaseAction(getString(R.string.toolbar_tasks_title), getResources().getDrawable(R.drawable.ic_action_toolbar_tasks)) {
                    @Override
                    public void actionPerformed() {
                        // The current page's routine list and DAO are captured when the entry is
                        // clicked. If the page is not built or its data has not loaded, the click
                        // does nothing. Each of the five menu entries below asks for confirmation
                        // and then works on this captured list.
                        RoutineView routineView = getRoutineView();
                        if (routineView != null) {
                            final List<Routine> routines = routineView.getRoutines();
                            final Dao<Routine> dao = routineView.getDao();
                            if (routines != null && dao != null) {
                                new BaseShowMenuAction(RoutineActivity.this) {
                                    @Override
                                    protected com.fentebex.android.ui.action.Action[] getActions() {
                                        return new com.fentebex.android.ui.action.Action[]{
                                                new BaseConfirmAction(RoutineActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(RoutineActivity.this,
                                                        new ActionCallback<Boolean>() {
                                                            @Override
                                                            public void actionPerformed(Boolean aBoolean) {
                                                                // Reloads the current page from storage so the saved
                                                                // changes show.
                                                                updateAdapter(true);
                                                            }
                                                        }) {
                                                    @Override
                                                    public CharSequence getName() {
                                                        return getString(R.string.toolbar_tasks_check_all);
                                                    }

                                                    @Override
                                                    protected Boolean getResults(Object... params) throws Exception {
                                                        // Only this page's routines are affected, because
                                                        // RoutineView filters the list by type when it
                                                        // loads. Each routine is saved one at a time.
                                                        for (Routine task : routines) {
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
                                                new BaseConfirmAction(RoutineActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(RoutineActivity.this,
                                                        new ActionCallback<Boolean>() {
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
                                                        for (Routine task : routines) {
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
                                                new BaseConfirmAction(RoutineActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(RoutineActivity.this,
                                                        new ActionCallback<Boolean>() {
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
                                                        // Completed routines are removed from storage only;
                                                        // the captured list still holds them until the
                                                        // callback's reload replaces it.
                                                        for (Routine task : routines) {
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
                                                new BaseConfirmAction(RoutineActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(RoutineActivity.this,
                                                        new ActionCallback<Boolean>() {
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
                                                        // Hands the whole captured list to the DAO in a
                                                        // single remove call.
                                                        dao.remove(routines);
                                                        return true;
                                                    }

                                                    @Override
                                                    protected CharSequence getActionDescription() {
                                                        return getName();
                                                    }
                                                }),
                                                new BaseConfirmAction(RoutineActivity.this, getString(R.string.confirm_continue), new AsyncAction<Boolean>(RoutineActivity.this,
                                                        new ActionCallback<Boolean>() {
                                                            @Override
                                                            public void actionPerformed(Boolean aBoolean) {
                                                                // This last entry goes through RoutineDao.removeAll
                                                                // and does not use the captured list. Its callback
                                                                // therefore notifies the pager adapter instead of
                                                                // refreshing a single page.
                                                                pager.getAdapter().notifyDataSetChanged();
                                                            }
                                                        }) {
                                                    @Override
                                                    public CharSequence getName() {
                                                        return getString(R.string.meal_clean);
                                                    }

                                                    @Override
                                                    protected Boolean getResults(Object... params) throws Exception {
                                                        RoutineDao routineDao = DatabaseDaoFactory.getInstance(context)
                                                                .getDaoBean(RoutineDao.class);
                                                        routineDao.removeAll();
                                                        return true;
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
                        }
                    }
                },
                new BaseAction(getString(R.string.toolbar_defaults), getResources().getDrawable(R.drawable.toolbar_defaults)) {
                    @Override
                    public void actionPerformed() {
                        // Runs the same flow as the first-run prompt, with a different
                        // confirmation message.
                        loadDefaults(getString(R.string.confirm_load_of_default_routines));
                    }
                },
                new BaseAction(getString(R.string.toolbar_share), getResources().getDrawable(R.drawable.toolbar_share)) {
                    @Override
                    public void actionPerformed() {
                        // Each param is cast to a Routine.Type. That type's routines are loaded,
                        // sorted by order and encoded as plain text. If the converter returns E
                        // for a type titled T, that type adds T + ":\n" + E + "\n". The final trim
                        // drops the last trailing newline before the text is shared.
                        final AsyncAction<String> shareAction = new AsyncAction<String>(RoutineActivity.this, new ActionCallback<String>() {
                            @Override
                            public void actionPerformed(String s) {
                                ShareUtil.shareText(RoutineActivity.this, s);
                            }
                        }) {
                            @Override
                            protected String getResults(Object... params) throws Exception {
                                RoutineDao routineDao = DatabaseDaoFactory.getInstance(RoutineActivity.this)
                                        .getDaoBean(RoutineDao.class);
                                StringBuilder builder = new StringBuilder();
                                for (Object param : params) {
                                    Routine.Type type = (Routine.Type)param;
                                    List<Routine> routines = routineDao.listByType(type);
                                    Collections.sort(routines, new OrderComparator());
                                    String encodedText = ConverterRegistry.getPlainTextConverter().encode(routines);
                                    builder.append(RoutineView.getHeaderTitle(context, type))
                                            .append(":\n")
                                            .append(encodedText)
                                            .append('\n');
                                }
                                return builder.toString().trim();
                            }

                            @Override
                            protected CharSequence getActionDescription() {
                                return getString(R.string.loading);
                            }
                        };
                        // The menu choice decides the params: "All" passes every Type value, and
                        // "Current" passes only the type of the page showing when it is chosen.
                        new BaseShowMenuAction(RoutineActivity.this) {
                            @Override
                            protected com.fentebex.android.ui.action.Action[] getActions() {
                                return new com.fentebex.android.ui.action.Action[]{
                                        new com.fentebex.android.ui.action.BaseAction("All", -1) {
                                            public void performAction(Object... args) {
                                                // The order of values() sets the order of the
                                                // sections in the shared text.
                                                shareAction.performAction(Routine.Type.values());
                                            }
                                        },
                                        new com.fentebex.android.ui.action.BaseAction("Current", -1) {
                                            public void performAction(Object... args) {
                                                shareAction.performAction(getRoutineView().getType());
                                            }
                                        },
                                };
                            }
                        }.performAction();
                    }
                },
        };
    }

    /**
     * Asks in three steps: confirm the message, pick an import locale from ImportLocale titles,
     * then choose whether to remove previous routines. The first action of that last dialog
     * imports with removeOld true and the second with false. The first confirmation passes null as
     * its other action.
     */
    private void loadDefaults(String message) {
        DialogUtil.showConfirmDialog(this, message,
                new com.fentebex.android.ui.action.BaseAction() {
                    @Override
                    public void performAction(Object... args) {
                        final RoutineImporter.ImportLocale[] values = RoutineImporter.ImportLocale.values();
                        // The menu is built in the same order as values, so a click at index i
                        // maps back to values[i].
                        String [] menus = new String[values.length];
                        for (int i=0; i < menus.length; i++) {
                            menus[i] = getString(values[i].getTitle());
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(RoutineActivity.this);
                        builder.setItems(menus, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, final int i) {
                                DialogUtil.showConfirmDialog(RoutineActivity.this, getString(R.string.remove_previous_routines), new com.fentebex.android.ui.action.BaseAction() {
                                    @Override
                                    public void performAction(Object... args) {
                                        loadRoutinesFromFile(values[i], true);
                                    }
                                }, new com.fentebex.android.ui.action.BaseAction() {
                                    @Override
                                    public void performAction(Object... args) {
                                        loadRoutinesFromFile(values[i], false);
                                    }
                                });
                            }
                        });
                        builder.create().show();
                    }
                }, null);
    }

    /**
     * Imports the chosen locale's routines. removeOld is passed straight to the importer.
     * Afterwards the pager adapter is notified rather than one page refreshed, and the callback
     * ignores the Boolean it receives.
     */
    private void loadRoutinesFromFile(final RoutineImporter.ImportLocale value, final boolean removeOld) {
        new AsyncAction<Boolean>(this, new ActionCallback<Boolean>() {
            public void actionPerformed(Boolean success) {
                pager.getAdapter().notifyDataSetChanged();
            }
        }) {
            @Override
            protected Boolean getResults(Object... o) throws Exception {
                new RoutineImporter(RoutineActivity.this).performImport(value, removeOld);
                return Boolean.TRUE;
            }

            @Override
            protected CharSequence getActionDescription() {
                return getString(R.string.loading);
            }
        }.performAction();
    }

    /**
     * Counts stored routines without a progress dialog. A count of 0 yields false and opens the
     * defaults prompt with the first-run message. An exception thrown while showing that prompt is
     * caught and dropped inside the callback.
     */
    private void testNoRoutines() {
        new AsyncAction<Boolean>(this, new ActionCallback<Boolean>() {
            public void actionPerformed(Boolean hasRoutines) {
                if (!hasRoutines) {
                    try {
                        loadDefaults(getString(R.string.confirm_load_of_default_routines_first));
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }) {
            @Override
            protected Boolean getResults(Object... o) throws Exception {
                RoutineDao dao = DatabaseDaoFactory.getInstance(context)
                        .getDaoBean(RoutineDao.class);
                return dao.countRoutines() > 0;
            }

            @Override
            protected CharSequence getActionDescription() {
                // No description is needed because the dialog is turned off below.
                return null;
            }
        }.setShowDialog(false).performAction();
    }

}
