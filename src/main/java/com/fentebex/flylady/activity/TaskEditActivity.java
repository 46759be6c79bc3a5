/*
 * Edits an existing task or creates a new one, chosen by the launching intent's data URI: the host
 * is the record id, and the scheme "routine" switches the whole screen to the Routine type and
 * hides the notification controls. onCreate loads the record through the DAO for that class and
 * falls back to a fresh instance when nothing is found, then wires the views, fills title and
 * details and renders the notification label. The picker only changes the in-memory task and
 * raises a flag. Save writes title and details, persists through the same DAO and reschedules the
 * alarm only if that flag is set.
 */
package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentebex.android.ui.action.PickDateAction;
import com.fentebex.core.dao.Dao;
import com.fentebex.core.util.StringUtil;
import com.fentebex.flylady.R;
import com.fentebex.flylady.broadcast.AlarmHelper;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;

public class TaskEditActivity extends BaseHintActivity {
	private JournalTask task;
	private TextView title;
    private View notificationTitle;
	private TextView details;
	private Button notification;
    private Dao dao;
    /**
     * Must be decided in onCreate before setupComponents runs, because setupComponents reads it to
     * hide the notification views.
     */
    private boolean isRoutines = false;
    /**
     * Raised only by a SET or CLEARED pick, so a save that never touched the time skips
     * AlarmHelper.reschedule.
     */
    private boolean notificationHasChanged  = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_edit);

        Uri uri = getIntent().getData();
		// The id travels as the URI host, so a host of 42 loads record 42; a host that is not a
		// number makes parseLong throw before anything is shown.
		long id = Long.parseLong(uri.getHost());
        Class<? extends JournalTask> clazz = JournalTask.class;
        // Any scheme other than "routine" keeps the plain JournalTask class and DAO.
        if ("routine".equals(uri.getScheme())) {
           clazz = Routine.class;
            isRoutines = true;
        }

        dao  = DatabaseDaoFactory.getInstance(this).getDao(clazz);
		task = (JournalTask) dao.find(id);

        // A null from find means a new item: an empty instance is built by reflection, and for
        // routines the "type" query parameter must match a Routine.Type constant name or valueOf
        // throws.
        if (task == null) {
            try {
                task = clazz.newInstance();
                if (isRoutines)
                    ((Routine)task).setType(Routine.Type.valueOf(uri.getQueryParameter("type")));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            setTitle(getString(R.string.menu_add));
        } else {
            setTitle(getString(R.string.edit_item));
        }
        // Order matters: setupComponents assigns the views that initVisual and initData then write
        // into.
        setupComponents();
        initVisual();
        initData();

    }

    private void initData() {
        // The stored value is a millisecond timestamp; zero or below means unset, which is why
        // CLEARED stores -1. A set value is shown as time, a space, then date, each in the
        // device's own format.
        if (task.getNotification() > 0) {
            notification.setText(DateFormat.getTimeFormat(this).format(task.getNotification()) + ' ' +
                    DateFormat.getDateFormat(this).format(task.getNotification()));
        } else {
            notification.setText(getString(R.string.date_not_set));
        }
    }

    private void initVisual() {
        title.setText(task.getTitle());
        details.setText(task.getDetails());

    }

	@Override
	protected void setupComponents() {
		super.setupComponents();
        title = (TextView) findViewById(R.id.title);
		details = (TextView) findViewById(R.id.notes);
		notificationTitle = findViewById(R.id.notification_title);
		notification = (Button) findViewById(R.id.notification);
		// Routines carry no notification, so both the button and its caption are removed from the
		// layout.
		notification.setVisibility(isRoutines ? View.GONE : View.VISIBLE);
		notificationTitle.setVisibility(isRoutines ? View.GONE : View.VISIBLE);
        notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The current notification value is handed to the picker boxed in a one-element
                // Long array.
                new PickDateAction(TaskEditActivity.this, new PickDateAction.PickDateActionCallback() {
                    @Override
                    public void timePicked(int actionCode, long time) {
                        // SET sets the picked time and CLEARED clears it. Any other code leaves
                        // the task as it was, but the label is still refreshed.
                        switch (actionCode) {
                            case SET:
                                task.setNotification(time);
                                notificationHasChanged = true;
                                break;
                            case CLEARED:
                                task.setNotification(-1);
                                notificationHasChanged  = true;
                                break;
                            default:
                                break;
                        }
                        initData();
                    }
                }).performAction(new Long[]{Long.valueOf(task.getNotification())});


			}
		});
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String taskTitle = title.getText().toString();
                String taskDetails = details.getText().toString();
                // An empty title only shows a toast; nothing is saved and the screen stays open so
                // the user can fix it.
                if (StringUtil.isEmpty(taskTitle)) {
                    Toast.makeText(TaskEditActivity.this, R.string.error_task_title_empty, Toast.LENGTH_SHORT).show();
                } else {
                    task.setTitle(taskTitle);
                    task.setDetails(taskDetails);
                    // The alarm is rescheduled only after the task has been written through the
                    // DAO.
                    dao.save(task);
                    if (notificationHasChanged) {
                        AlarmHelper.reschedule(TaskEditActivity.this, task);
                    }
                    finish();
                }

            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
	}
    @Override
    public CharSequence getHeaderTitle() {
        // An id of -1 selects the new-task header; any other id selects the edit header.
        return task.getId() == -1 ? getString(R.string.task_new):getString(R.string.task_edit);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_task_edit));
    }


}
