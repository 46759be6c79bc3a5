/*
 * Exports the current meals to a named file in the "meal" storage folder and imports meals back
 * from such a file, each step driven by a dialog and run as an AsyncAction. doExport asks for a
 * title and runs SaveAction, which encodes every meal and writes the file under that title.
 * doImport lists the folder, asks whether to clear the current menu, and runs LoadAction with the
 * answer. Both actions show a toast and notify the caller's callback only when they produce a
 * result.
 */
package com.fentebex.flylady.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.android.storage.StorageException;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuExporter {

    /**
     * The same folder is used for writing exported menus and for listing import candidates, so
     * exported files appear in the import list.
     */
    private static final String FOLDER = "meal";

    public static void doExport(final Context context, final ActionCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The meal_input layout supplies the title field whose trimmed text becomes the export
        // file name.
        View inputView = inflater.inflate(R.layout.meal_input, null);
        final EditText edit = (EditText) inputView.findViewById(R.id.title);
        AlertDialog.Builder builder = getBuilder(context);
        builder.setView(inputView)
                .setTitle(context.getString(R.string.enter_title))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = edit.getText().toString().trim();
                        // performAction hands the actual writing to SaveAction.getResults.
                        new SaveAction(context, callback, value).performAction();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The themed two-argument Builder constructor is not available on older Android versions. The
     * failure there is an Error rather than an Exception, so Throwable is caught and the plain
     * builder is used instead.
     */
    private static AlertDialog.Builder getBuilder(Context context) {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Panel);
        } catch (Throwable e) {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }

    public static void doImport(final Context context, final ActionCallback callback) {
        try {
            // A listing failure ends in a toast, and no dialog is shown.
            final String[] files = AppStorageProvider.getInstance().list(FOLDER);
            AlertDialog.Builder builder = getBuilder(context);
            builder.setItems(files, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The two actions differ only in deleteOld: confirming clears the existing
                        // meals before loading, and the other choice adds the file's meals to
                        // them. Both file lookups happen before the dialog opens, so a
                        // StorageException from either shows a toast instead.
                        DialogUtil.showConfirmDialog(context,
                                files[which],
                                context.getString(R.string.confirm_menu_cleaning),
                                new LoadAction(context, callback,
                                        AppStorageProvider.getInstance().getStorageFile(FOLDER, files[which]), true),
                                new LoadAction(context, callback,
                                        AppStorageProvider.getInstance().getStorageFile(FOLDER, files[which]), false));
                    } catch (StorageException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }).create().show();
        } catch (StorageException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes every meal in the database to the chosen file as one encoded collection.
     */
    static class SaveAction extends AsyncAction<Boolean> {

        public SaveAction(final Context context, final ActionCallback callback, final String fileName) {
            super(context, new ActionCallback<Boolean>() {
                @Override
                public void actionPerformed(Boolean aBoolean) {
                    // getResults returns TRUE on success, so only a non-null result shows the
                    // saved toast with the file name and then passes that same Boolean to the
                    // caller's callback.
                    if (aBoolean != null) {
                        Toast.makeText(context,
                                context.getString(R.string.menu_saved) + " " + fileName,
                                Toast.LENGTH_SHORT).show();
                        callback.actionPerformed(aBoolean);
                    }
                }
            }, false);
            // Kept in a field because getResults runs later and needs the name to locate the file.
            this.fileName = fileName;
        }

        private String fileName;

        @Override
        protected Boolean getResults(Object... params) throws Exception {
            Dao<Meal> dao = DatabaseDaoFactory.getInstance(context).getDao(Meal.class);
            List<Meal> meals = dao.list();
            File menu = AppStorageProvider.getInstance().getStorageFile(FOLDER, fileName);
            // FileWriter truncates an existing file, so exporting under a name already in the
            // folder replaces that menu. The writer is closed in finally even if encoding fails.
            FileWriter writer = new FileWriter(menu);
            try {
                writer.write(ConverterRegistry.getConverter().encode(meals));
            } finally {
                writer.close();
            }
            return Boolean.TRUE;
        }

        @Override
        protected CharSequence getActionDescription() {
            return context.getString(R.string.processing);
        }
    }

    /**
     * Loads meals from a file into the database, either replacing the current meals or adding to
     * them. Each meal is reattached to a meal time that exists in this database.
     */
    static class LoadAction extends AsyncAction<Boolean> {

        public LoadAction(final Context context, final ActionCallback callback, final File file, boolean deleteOld) {
            super(context, new ActionCallback<Boolean>() {
                @Override
                public void actionPerformed(Boolean aBoolean) {
                    if (aBoolean != null) {
                        Toast.makeText(context,
                                context.getString(R.string.menu_loaded) + " " + file.getName(),
                                Toast.LENGTH_SHORT)
                                .show();
                        callback.actionPerformed(aBoolean);
                    }
                }
            }, false);
            this.file = file;
            this.deleteOld = deleteOld;
        }

        private File file;
        private boolean deleteOld;

        @Override
        protected Boolean getResults(Object... params) throws Exception {
            DaoFactory daoFactory = DatabaseDaoFactory.getInstance(context);
            List<MealTime> mealTimes = daoFactory.getDao(MealTime.class).list();

            // Maps each existing meal time by id and remembers the last one in list order, which
            // serves as the fallback for meals whose meal time is unknown.
            Map<Long, MealTime> mealTimesMap = new HashMap<Long, MealTime>();
            MealTime lastMealTime = null;
            for (MealTime mealTime : mealTimes) {
                mealTimesMap.put(mealTime.getId(), mealTime);
                lastMealTime = mealTime;
            }

            Dao<Meal> dao = daoFactory.getDao(Meal.class);

            daoFactory.beginTransaction();
            try {

                if (deleteOld) {
                    dao.removeAll();
                }

                // Reading happens inside the transaction, so a missing or unreadable file also
                // rolls back the removeAll above. Lines are joined with no separator before
                // decoding.
                BufferedReader reader = new BufferedReader(new FileReader(file));
                StringBuilder builder = new StringBuilder();
                try {
                    while (reader.ready()) {
                        builder.append(reader.readLine());
                    }
                } finally {
                    reader.close();
                }
                List<Meal> meals = ConverterRegistry.getConverter().decodeCollection(builder.toString(), Meal[].class);


                for (Meal meal : meals) {
                    // Example: with meal times listed as 1, 2 and 5, a meal pointing at 2 keeps 2
                    // and one pointing at 7 is moved to 5. With no meal times at all, lastMealTime
                    // is null and every meal is skipped, so a load with deleteOld still commits an
                    // empty menu.
                    MealTime mealTime = mealTimesMap.get(meal.getMealTimeId());
                    if (mealTime == null) {
                        mealTime = lastMealTime;
                    }
                    if (mealTime != null) {
                        meal.setMealTimeId(mealTime.getId());
                        dao.save(meal);
                    }
                }
                daoFactory.commitTransaction();
            } catch (Exception e) {
                // The rollback also undoes removeAll, so a failed load keeps the old meals; the
                // error is shown instead of the loaded toast.
                daoFactory.rollbackTransaction();
                throw e;
            }
            return Boolean.TRUE;
        }

        @Override
        protected CharSequence getActionDescription() {
            return context.getString(R.string.loading);
        }
    }

}
