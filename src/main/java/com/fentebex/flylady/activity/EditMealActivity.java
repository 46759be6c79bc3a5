/*
 * Screen for creating, editing or copying a meal. onCreate reads the meal id from the intent URI
 * host and the day from its last path segment, loads the meal or builds a blank one for that day,
 * then applies the optional mealtime and copy extras. setupComponents binds the form and fills
 * both spinners, and initData can only select the stored meal time and day after that. The save
 * button copies the form into the meal, stores it through the meal DAO and closes the screen.
 */
package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fentebex.android.ui.menu.Action;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.MealPagerAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;

public class EditMealActivity extends BaseHintActivity {

    private Meal meal;
    private Dao<Meal> mealDao;
    private Dao<MealTime> mealTimeDao;

    private Spinner mealTime;
    private TextView title;
    private TextView notes;
    private Spinner dayOfWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_edit);

        Uri data = getIntent().getData();
        // Both numbers are parsed from the URI. A host of 7 and a last segment of 3 give id 7 and
        // day 3, and a non-numeric part throws NumberFormatException.
        long id = Long.parseLong(data.getHost());
        int day = Integer.parseInt(data.getLastPathSegment());

        // Both DAOs must exist before setupComponents runs, because it lists the meal times.
        mealDao = DatabaseDaoFactory.getInstance(this).getDao(Meal.class);
        mealTimeDao = DatabaseDaoFactory.getInstance(this).getDao(MealTime.class);
        meal = mealDao.find(id);
        if (meal == null) {
            // When no meal is found, a new one is built with empty strings, -1 and the day taken
            // from the URI.
            meal = new Meal("", "", -1, day);
        }

        // -1 means the extra is absent; any other value overrides the stored meal time.
        long selMealTime = getIntent().getLongExtra("mealtime", -1);
        if (selMealTime != -1) {
            meal.setMealTimeId(selMealTime);
        }
        if (getIntent().getBooleanExtra("copy", false)) {
            // Setting the id to -1 marks the copy as unsaved, and getHeaderTitle then shows the
            // new-dish title.
            meal.setId(-1);
        }

        // The order matters: initData reads the spinner adapters that setupComponents creates.
        setupComponents();
        initData();
    }

    private void initData() {
        title.setText(meal.getTitle());
        notes.setText(meal.getNotes());

        SpinnerAdapter adapter = mealTime.getAdapter();
        // Linear scan for the spinner row whose MealTime id matches; if none matches, the spinner
        // keeps its default selection.
        for (int idx = 0; idx < adapter.getCount(); ++idx) {
            if (meal.getMealTimeId() == ((MealTime) adapter.getItem(idx))
                    .getId()) {
                mealTime.setSelection(idx);
                break;
            }
        }

        // -1 means no day. Otherwise the day number is used directly as the spinner position, in
        // the order getDays returns the days.
        if (meal.getDayOfWeek() != -1) {
            dayOfWeek.setSelection(meal.getDayOfWeek());
        }
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        title = (TextView) findViewById(R.id.title);
        notes = (TextView) findViewById(R.id.notes);

        mealTime = (Spinner) findViewById(R.id.meal_time);
        ArrayAdapter<MealTime> mealTimeAdapter = new ArrayAdapter<MealTime>(
                this, R.layout.simple_text_view, mealTimeDao.list());
        mealTimeAdapter.setDropDownViewResource(R.layout.simple_text_view);
        mealTime.setAdapter(mealTimeAdapter);

        dayOfWeek = (Spinner) findViewById(R.id.day_of_week);
        ArrayAdapter<String> dayOfWeekAdapter = new ArrayAdapter<String>(this,
                R.layout.simple_text_view, MealPagerAdapter.getDays(this));
        dayOfWeekAdapter.setDropDownViewResource(R.layout.simple_text_view);
        dayOfWeek.setAdapter(dayOfWeekAdapter);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meal.setTitle(title.getText().toString());
                meal.setNotes(notes.getText().toString());
                // Stores the spinner position as the day number, the same mapping that initData
                // reads back.
                meal.setDayOfWeek(dayOfWeek.getSelectedItemPosition());
                meal.setMealTimeId(((MealTime) mealTime.getSelectedItem()).getId());

                // Saves first, then closes; cancel closes without saving.
                mealDao.save(meal);
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public CharSequence getHeaderTitle() {
        // A negative id means a new or copied meal.
        return meal.getId() < 0 ? getString(R.string.new_dish)
                : getString(R.string.edit_dish);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.edit_dish_help));
    }

    @Override
    protected Action[] getToolbarActions() {
        return new Action[0];
    }

}
