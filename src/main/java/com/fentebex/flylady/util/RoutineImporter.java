/*
 * Fills the routine table from a bundled JSON raw resource picked by an ImportLocale, optionally
 * clearing existing routines first. The resource is an array of objects, each holding an integer
 * routine type code and a list of task titles. Every title becomes one Routine of that type.
 */
package com.fentebex.flylady.util;

import android.content.Context;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.Routine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutineImporter {

    private Context context;
    private Dao<Routine> dao;

    private static final String CODE = "code";
    private static final String TASKS = "tasks";

    public RoutineImporter(Context context) {
        this.context = context;
        // The DAO is fetched once here and reused by every import call on this object.
        this.dao = DatabaseDaoFactory.getInstance(context).getDao(Routine.class);
    }


    public void performImport(final ImportLocale locale, boolean removeOld) {
        // The check comes before the resource is opened, so a null locale opens nothing.
        if (locale == null) {
            throw new IllegalArgumentException("Locale must be not null.");
        }

        InputStream resourceStream = context.getResources().openRawResource(locale.resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(resourceStream));
        try {
            StringBuilder buffer = new StringBuilder();
            while (reader.ready()) {
                buffer.append(reader.readLine()).append('\n');
            }

            // The whole resource is parsed before anything is removed, so malformed JSON throws
            // with the old routines intact.
            JSONArray origin = new JSONArray(buffer.toString());

            if (removeOld) {
                dao.removeAll();
            }

            for (int i = 0; i < origin.length(); i++) {
                JSONObject forType = origin.getJSONObject(i);
                // Example: an entry {"code": 2, "tasks": ["a", "b"]} saves two routines titled a
                // and b, both of type Routine.Type.decode(2). Routines saved before a failing
                // entry stay saved, since nothing here undoes them.
                int code = forType.getInt(CODE);
                JSONArray tasks = forType.getJSONArray(TASKS);

                for (int k = 0; k < tasks.length(); k++) {
                    String title = tasks.getString(k);
                    Routine routine = new Routine(title);
                    routine.setType(Routine.Type.decode(code));
                    dao.save(routine);
                }
            }
        } catch (Exception e) {
            // Any failure, including JSON errors, reaches the caller as an unchecked
            // RuntimeException; close errors in finally are ignored.
            throw new RuntimeException(e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                //pass
            }
        }
    }

    /**
     * Each constant pairs a string resource for the language name, returned by getTitle, with the
     * raw resource that performImport reads.
     */
    public enum ImportLocale {
        ENGLISH(R.string.language_en, R.raw.routines_en),
        GERMAN(R.string.language_de, R.raw.routines_de),
        FRENCH(R.string.language_fr, R.raw.routines_fr),
        ITALIAN(R.string.language_it, R.raw.routines_it),
        SWEDISH(R.string.language_sw, R.raw.routines_sv),
        RUSSIAN(R.string.language_ru, R.raw.routines_ru);

        private int title;
        private int resourceId;

        ImportLocale(int title, int resourceId) {
            this.title = title;
            this.resourceId = resourceId;
        }

        public int getTitle() {
            return title;
        }
    }
}
