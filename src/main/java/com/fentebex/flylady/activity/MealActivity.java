/*
 * Shows a week of meals as pages in a ViewPager, one per weekday, with a title indicator above it,
 * and opens on today's page. The selected page index is kept in currentPosition, which is shared
 * by the page listener and the Add action. onResume notifies the adapter so the pages refresh. The
 * save, load and clear actions call onResume directly after they finish to get the same refresh.
 * Toolbar actions add a meal, edit meal times, share the whole plan as text, export or import the
 * menu, and delete every meal after confirmation.
 */
package com.fentebex.flylady.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.menu.Action;
import com.fentebex.android.ui.menu.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.android.ui.util.ShareUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.MealPagerAdapter;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.MealTimeDao;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.model.meal.MealDay;
import com.fentebex.flylady.util.MenuExporter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Calendar;
import java.util.List;

public class MealActivity extends BaseHintActivity {

    private MealPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Page index, with Sunday as 0. On a Wednesday, DAY_OF_WEEK 4 minus SUNDAY 1 gives 3.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.meal);
        setupComponents();
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        final TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.titlePageIndicator);
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets this activity as its context; the listener below asks it for the view
        // at a position.
        adapter = new MealPagerAdapter(this);
        pager.setAdapter(adapter);

        // pages are week days, starting from Sunday
        currentPosition = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

        // The indicator takes the pager's only listener and hands page changes on to this one.
        titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // A page that the adapter has not built yet comes back null and is skipped. A
                // built page reloads its meals when selected.
                MealView view = adapter.getViewByPosition(position);
                if (view != null) {
                    view.reload();
                }
            }
        });

        // The pager is moved to today's page before the indicator is bound to it.
        pager.setCurrentItem(currentPosition);
        titleIndicator.setViewPager(pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the pages after returning from the edit and meal-time screens. The save,
        // load and clear callbacks call this method directly for the same effect.
        pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected Action[] getToolbarActions() {
        return new Action[]{
                new BaseAction(getString(R.string.menu_add), getResources().getDrawable(R.drawable.toolbar_add)) {

                    public void actionPerformed() {
                        Intent intent = new Intent(MealActivity.this, EditMealActivity.class);
                        // The URI path carries the open page's day index, so on the Wednesday page
                        // the path ends in "/3".
                        intent.setData(Uri.parse("http://-1/" + currentPosition));
                        startActivity(intent);
                    }
                },
                new BaseAction(getString(R.string.meal_time), getResources().getDrawable(R.drawable.toolbar_menu)) {

                    public void actionPerformed() {
                        startActivity(new Intent(getBaseContext(), MealTimeActivity.class));
                    }
                },
                new BaseAction(getString(R.string.toolbar_share), getResources().getDrawable(R.drawable.toolbar_share)) {

                    public void actionPerformed() {
                        new AsyncAction<String>(MealActivity.this, new ActionCallback<String>() {

                            public void actionPerformed(String actionObject) {
                                ShareUtil.shareText(MealActivity.this, actionObject);
                            }
                        }) {
                            protected String getResults(Object... params) throws Exception {
                                DaoFactory instance = DatabaseDaoFactory.getInstance(getBaseContext());

                                MealTimeDao mealTimeDao = instance.getDaoBean(MealTimeDao.class);
                                // The whole week's plan is read from MealTimeDao, not only the
                                // current page. It is encoded by the registry's plain-text
                                // converter, and the text goes to the share callback.
                                List<MealDay> mealDays = mealTimeDao.listMealPlan();
                                return ConverterRegistry.getPlainTextConverter().encode(mealDays);
                            }

                            @Override
                            protected CharSequence getActionDescription() {
                                return getString(R.string.loading);
                            }
                        }.performAction();
                    }
                },
                new BaseAction(getString(R.string.save), getResources().getDrawable(R.drawable.toolbar_save)) {

                    public void actionPerformed() {
                        MenuExporter.doExport(MealActivity.this, new ActionCallback<Object>() {

                            public void actionPerformed(Object actionObject) {
                                // Calling onResume directly also runs the base class's onResume
                                // again, not just the adapter refresh.
                                onResume();
                            }
                        });
                    }
                },
                new BaseAction(getString(R.string.load), getResources().getDrawable(R.drawable.toolbar_open)) {

                    public void actionPerformed() {
                        // Importing uses the same refresh callback as exporting.
                        MenuExporter.doImport(MealActivity.this, new ActionCallback<Object>() {

                            public void actionPerformed(Object actionObject) {
                                onResume();
                            }
                        });

                    }
                },
                new BaseAction(getString(R.string.meal_clean), getResources().getDrawable(R.drawable.toolbar_clean)) {

                    public void actionPerformed() {
                        // Only confirming runs MealClearAction; the cancel branch is given null,
                        // so nothing runs on cancel.
                        DialogUtil.showConfirmDialog(MealActivity.this, getString(R.string.meal_clean), getString(R.string.confirm_continue), new MealClearAction(), null);

                    }
                }
        };
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.hint_menu));
    }

    // removes every stored meal, then reloads the pages
    class MealClearAction extends AsyncAction<Boolean> {

        MealClearAction() {
            super(MealActivity.this, new ActionCallback<Boolean>() {

                // The pages refresh for any non-null result. getResults returns true or throws, so
                // a completed clear always refreshes.
                public void actionPerformed(Boolean actionObject) {
                    if (actionObject != null) {
                        MealActivity.this.onResume();
                    }
                }
            });
        }

        protected Boolean getResults(Object... params) throws Exception {
            // Every Meal row is deleted by listing them all and passing that list to remove; other
            // meal data is not touched here.
            final Dao<Meal> dao = DatabaseDaoFactory.getInstance(MealActivity.this).getDao(Meal.class);
            dao.remove(dao.list());
            return true;
        }

        @Override
        protected CharSequence getActionDescription() {
            return MealActivity.this.getString(R.string.processing);
        }
    }
}
