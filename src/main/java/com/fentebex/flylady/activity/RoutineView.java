/*
 * Shows the tasks of one routine type as a list: it loads all routines from the DAO, keeps those
 * of its type, sorts them by order and wraps them in a RoutineAdapter. init must run first,
 * because it sets the type, list and DAO that the other methods use. The loaded list is shared
 * state: adds, removals, toggles and drag drops change it in place and save through the DAO.
 * updateAdapter(false) then re-sorts and redraws without reloading, while updateAdapter(true)
 * rebuilds the list and adapter from storage. Both paths restore the scroll position.
 */
package com.fentebex.flylady.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.commonsware.cwac.tlv.TouchListView;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.core.filter.BaseFilter;
import com.fentebex.core.ordering.OrderChangeEvent;
import com.fentebex.core.ordering.OrderChangeListener;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.core.ordering.OrderingFactory;
import com.fentebex.core.ordering.ReorderingProcessor;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.RoutineAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.Routine;

import java.util.Collections;
import java.util.List;

public class RoutineView extends LinearLayout {

    /**
     * Keeps a routine only when its type is the same enum constant as the one given; identity
     * comparison works for enum constants.
     */
    static class TypeFilter extends BaseFilter<Routine> {
        private Routine.Type type;

        public TypeFilter(Routine.Type type) {
            this.type = type;
        }

        @Override
        protected boolean filter(Routine item) {
            return type == item.getType();
        }
    }

    private Routine.Type type;
    private ListView list;
    private Dao<Routine> dao;
    private RoutineAdapter adapter;
    /**
     * Null until the first load succeeds. A reload replaces it with a new list object, so code
     * holding the old reference keeps the old contents.
     */
    private List<Routine> routines;

    public void init(Routine.Type type) {
        this.type = type;
        list = findViewById(android.R.id.list);
        dao = DatabaseDaoFactory.getInstance(getContext()).getDao(Routine.class);
        setupComponents();
        updateAdapter(false);
    }

    protected void setupComponents() {
        // Drag reordering is set up only when the layout's list is a TouchListView. Rows are
        // dragged by their drag_icon view.
        if (list instanceof TouchListView) {
            TouchListView touchListView = (TouchListView) list;
            touchListView.setGrabberId(R.id.drag_icon);
            touchListView.setDropListener(new TouchListView.DropListener() {
                private final OrderingFactory<Routine> factory = OrderingFactory.getInstance();
                private final ReorderingProcessor<Routine> reorderingProcessor = factory.getReorderingProcessor();
                {
                    // The instance initializer registers a listener that saves each routine the
                    // reorder reports as changed, so a drop is written to storage.
                    reorderingProcessor.addOrderChangeListener(new OrderChangeListener<Routine>() {
                        public void orderChanged(OrderChangeEvent<Routine> event) {
                            Routine item = event.getItem();
                            dao.save(item);
                        }
                    });
                }

                public void drop(int from, int to) {
                    // A drop on the same position is ignored. reorder changes the loaded list in
                    // place, and updateAdapter(false) re-sorts it by order and redraws.
                    if (from != to) {
                        reorderingProcessor.reorder(routines, from, to);
                        updateAdapter(false);
                    }
                }
            });
        }
    }

    public void updateAdapter(boolean refresh) {
        // The first visible position and its pixel offset are saved before any change so the list
        // can return to the same scroll point. With no child rows the offset is 0.
        final int index = list.getFirstVisiblePosition();
        final int savedTop;
        View child = list.getChildAt(0);
        if (child == null) {
            savedTop = 0;
        } else {
            savedTop = child.getTop();
        }

        // Storage is read when a refresh is asked for or nothing has loaded yet. If filtering,
        // sorting or building the adapter throws, the result is false and the list keeps its old
        // adapter.
        if (refresh || routines == null) {
            new AsyncAction<Boolean>(getContext(), new ActionCallback<Boolean>() {
                public void actionPerformed(Boolean success) {
                    if (success) {
                        list.setAdapter(adapter);
                        list.setSelectionFromTop(index, savedTop);
                    }
                }
            }) {
                @Override
                protected Boolean getResults(Object... o) throws Exception {
                    boolean success;
                    try {
                        routines = new TypeFilter(type).filter(dao.list());
                        Collections.sort(routines, new OrderComparator());
                        adapter = new RoutineAdapter(getContext(), routines, new TaskListener(),  BaseHintActivity.isReorderingAllowed(getContext()));
                        success = true;
                    } catch (Exception e) {
                        success = false;
                    }
                    return success;
                }

                @Override
                protected CharSequence getActionDescription() {
                    return getContext().getString(R.string.loading);
                }
            }.setShowDialog(false).performAction();
        } else {
            // The adapter is null until a load succeeds; until then only the scroll position is
            // restored. The reordering flag is read again on each call.
            if (adapter != null) {
                Collections.sort(routines, new OrderComparator());
                adapter.reordering = BaseHintActivity.isReorderingAllowed(getContext());
                adapter.notifyDataSetChanged();
            }
            list.setSelectionFromTop(index, savedTop);
        }
    }

    /**
     * Maps a type to its title string. EVENING uses routine_night, and any unmatched type keeps
     * the routine_day default.
     */
    public static CharSequence getHeaderTitle(Context context, Routine.Type type) {
        int id = R.string.routine_day;
        switch (type) {
            case MORNING: id = R.string.routine_day; break;
            case AFTERNOON: id = R.string.routine_afternoon; break;
            case EVENING: id = R.string.routine_night; break;
            case WEEKLY: id = R.string.routine_week; break;
            case MONTHLY: id = R.string.routine_month; break;
        }
        return context.getString(id);
    }

    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    public OnClickListener getHeaderClickListener() {
        return new HelpAction(getContext().getString(R.string.hint_routines));
    }

    /**
     * The new routine is saved, appended to the loaded list and placed by the re-sort. If the list
     * never loaded, the routine is still saved but only a toast is shown. An empty name opens the
     * editor for a new task.
     */
    public void addTask(String taskName) {
        if (taskName.length() > 0) {
            Routine routine = new Routine(taskName);
            routine.setType(type);
            dao.save(routine);
            if (routines != null) {
                routines.add(routine);
            } else {
                Toast.makeText(getContext(), "Seems data has not been loaded correctly. Please try to restart the app.", Toast.LENGTH_SHORT).show();
            }
            updateAdapter(false);
        } else {
            editTask(-1);
        }
    }

    /**
     * Unlike RoutineActivity.editTask, this URI carries only the id and no type.
     */
    private void editTask(long id) {
        Intent intent = new Intent(getContext(), TaskEditActivity.class);
        intent.setData(Uri.parse("routine://" + id));
        getContext().startActivity(intent);
    }

    class TaskListener implements com.fentebex.flylady.model.TaskListener<Routine> {

        /**
         * The completion date is set only when the routine becomes completed; unchecking keeps the
         * earlier date.
         */
        public void taskToggled(final Routine t) {
            t.setCompleted(!t.isCompleted());
            if (t.isCompleted()) {
                t.setCompletedDate(System.currentTimeMillis());
            }
            dao.save(t);
            updateAdapter(false);
        }

        public void taskEdit(Routine t) {
            editTask(t.getId());
        }

        /**
         * Asks first, with a message built from the routine's value, then removes it from both the
         * DAO and the loaded list.
         */
        public void taskRemoved(final Routine t) {
            DialogUtil.showConfirmDialog(getContext(), String.format(getContext().getString(R.string.remove_item_confirmation_formatted), t.getValue()),
                    new BaseAction() {
                        public void performAction(Object... args) {
                            dao.remove(t);
                            routines.remove(t);
                            updateAdapter(false);
                        }
                    }, null);
        }

        public void taskChanged(Routine t) {
            dao.save(t);
            updateAdapter(false);
        }

        /**
         * Unlike the other listener methods, this reloads from storage rather than re-sorting the
         * list in memory.
         */
        public void taskMoved(Routine t) {
            dao.save(t);
            updateAdapter(true);
        }
    }

    public RoutineView(Context context) {
        super(context);
    }

    public RoutineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoutineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Dao<Routine> getDao() {
        return dao;
    }

    public List<Routine> getRoutines() {
        return routines;
    }

    public Routine.Type getType() {
        return type;
    }
}
