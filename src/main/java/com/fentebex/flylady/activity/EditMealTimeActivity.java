/*
 * Screen for adding or renaming a meal time. It reads the id from the intent URI host, loads that
 * record or starts a blank one, shows its text in one field and stores it back when save is
 * pressed. setupComponents must run before initData, because initData writes into the field that
 * setupComponents finds.
 */
package com.fentebex.flylady.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.MealTime;

public class EditMealTimeActivity extends BaseHintActivity {

    private MealTime mealTime;
    private Dao<MealTime> mealTimeDao;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meal_time_edit);

        Uri data = getIntent().getData();
        // The host must be numeric, otherwise NumberFormatException is thrown.
        long id = Long.parseLong(data.getHost());

        mealTimeDao = DatabaseDaoFactory.getInstance(this).getDao(MealTime.class);
        mealTime = mealTimeDao.find(id);
        if (mealTime == null) {
            // When nothing is found, an empty meal time is created; getHeaderTitle shows the
            // new-item title when the id is negative.
            mealTime = new MealTime("");
        }

        setupComponents();
        initData();
    }

    private void initData() {
        title.setText(mealTime.getValue());
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        title = (TextView) findViewById(R.id.title);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titleStr = title.getText().toString();
                // The field text is stored exactly as typed, with no trimming or empty check.
                mealTime.setValue(titleStr);

                // Saves through the DAO, then closes the screen.
                mealTimeDao.save(mealTime);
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
        // A negative id selects the new-item title; any other id selects the edit title.
        return mealTime.getId() < 0 ? getString(R.string.new_item)
                : getString(R.string.edit_item);
    }

    @Override
    public Drawable getHeaderIcon() {
        // Uses the action-bar help icon instead of the base class header icon.
        return getResources().getDrawable(R.drawable.ic_action_help);
    }

    @Override
    public HelpAction getHelpAction() {
        return new HelpAction(getString(R.string.meal_time_edit_help));
    }

}
