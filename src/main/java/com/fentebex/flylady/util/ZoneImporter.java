/*
 * Rebuilds the zone hierarchy from a bundled JSON raw resource picked by an ImportLocale. Each
 * array entry describes a zone with a code, a title and areas, and each area has a title and a
 * list of task titles. Zones are saved before their areas and areas before their tasks, so each
 * child is created with the id its parent got on save.
 */
package com.fentebex.flylady.util;

import android.content.Context;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneImporter {

    private Context context;
    private Dao<Zone> zoneDao;
    private Dao<ZoneArea> zoneAreaDao;
    private Dao<ZoneTask> zoneTaskDao;

    private static final String CODE = "code";
    private static final String TITLE = "title";
    private static final String AREAS = "areas";
    private static final String AREA = "area";
    private static final String TASKS = "tasks";

    /**
     * All three DAOs come from the same factory obtained from the context.
     */
    public ZoneImporter(Context context) {
        this.context = context;
        this.zoneDao = DatabaseDaoFactory.getInstance(context).getDao(Zone.class);
        this.zoneAreaDao = DatabaseDaoFactory.getInstance(context).getDao(ZoneArea.class);
        this.zoneTaskDao = DatabaseDaoFactory.getInstance(context).getDao(ZoneTask.class);
    }

    /**
     * values() returns a new array on each call, so a caller's changes to it do not affect the
     * enum.
     */
    public ImportLocale[] getAvailableLocales() {
        return ImportLocale.values();
    }

    public void performImport(final ImportLocale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("Locale must be not null.");
        }

        InputStream resourceStream = context.getResources().openRawResource(locale.resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(resourceStream));
        try {
            StringBuilder buffer = new StringBuilder();
            while (reader.ready()) {
                buffer.append(reader.readLine());
            }

            // Parsing finishes before removeAll, so malformed JSON throws with the existing zones
            // untouched. Unlike the routine import, clearing is not optional here.
            JSONArray origin = new JSONArray(buffer.toString());

            zoneDao.removeAll();
            for (int i = 0; i < origin.length(); i++) {
                JSONObject forZone = origin.getJSONObject(i);
                int code = forZone.getInt(CODE);
                String title = forZone.getString(TITLE);

                // Example: {"code": 1, "title": "Kitchen", "areas": [{"area": "Sink", "tasks":
                // ["Scrub"]}]} saves one zone, one area linked to that zone's id and one task
                // linked to the area's id.
                Zone zone = new Zone(title, code);
                zoneDao.save(zone);

                JSONArray areas = forZone.getJSONArray(AREAS);

                for (int j = 0; j < areas.length(); j++) {
                    JSONObject forArea = areas.getJSONObject(j);
                    String titleForArea = forArea.getString(AREA);
                    // zone.getId() is read after the save, so the area points at the stored zone.
                    ZoneArea zoneArea = new ZoneArea(titleForArea, zone.getId());
                    zoneAreaDao.save(zoneArea);

                    JSONArray tasks = forArea.getJSONArray(TASKS);
                    for (int k = 0; k < tasks.length(); k++) {
                        String titleForTask = tasks.getString(k);
                        ZoneTask zoneTask = new ZoneTask(titleForTask, zoneArea.getId());
                        zoneTaskDao.save(zoneTask);
                    }
                }
            }
        } catch (Exception e) {
            // Errors, including a missing key part way through, become an unchecked
            // RuntimeException. Records saved before the failure remain, since nothing here
            // removes them.
            throw new RuntimeException(e);
        } finally {
            try {
                // Close failures are ignored, so they cannot replace the result or an earlier
                // exception.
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
        ENGLISH(R.string.language_en, R.raw.zones_en),
        GERMAN(R.string.language_de, R.raw.zones_de),
        FRENCH(R.string.language_fr, R.raw.zones_fr),
        ITALIAN(R.string.language_it, R.raw.zones_it),
        RUSSIAN(R.string.language_ru, R.raw.zones_ru);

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
