/*
 * Checks that RoutineImporter and ZoneImporter load the built-in sets for each locale. Routines
 * are replaced or appended depending on the flag. Zones are always replaced. After an English
 * import, the test checks chosen titles, areas and tasks by position.
 */
package com.fentebex.flylady.util;

import android.content.Context;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.RoutineDao;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Zone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void routinesOfEveryLanguageReplaceOrAppend() {
        // listByType and countRoutines come from RoutineDao, which is got through getDaoBean.
        RoutineDao dao = DatabaseDaoFactory.getInstance(context).getDaoBean(RoutineDao.class);
        RoutineImporter importer = new RoutineImporter(context);
        for (RoutineImporter.ImportLocale locale : RoutineImporter.ImportLocale.values()) {
            // Importing with true replaces: each locale in turn leaves 3 routines of each type,
            // not a growing total.
            importer.performImport(locale, true);
            for (Routine.Type type : Routine.Type.values()) {
                assertEquals(3, dao.listByType(type).size());
            }
        }
        // An English set has 15 routines. Appending it once more gives 30, and replacing again
        // brings the count back to 15.
        importer.performImport(RoutineImporter.ImportLocale.ENGLISH, false);
        assertEquals(30, dao.countRoutines());
        importer.performImport(RoutineImporter.ImportLocale.ENGLISH, true);
        assertEquals(15, dao.countRoutines());
        // Within a type, routines keep their import order.
        assertEquals("Make the bed", dao.listByType(Routine.Type.MORNING).get(1).getTitle());
    }

    @Test
    public void zonesOfEveryLanguageReplaceTheZones() {
        Dao<Zone> dao = DatabaseDaoFactory.getInstance(context).getDao(Zone.class);
        ZoneImporter importer = new ZoneImporter(context);
        // The zone locales come from getAvailableLocales rather than from ImportLocale.values().
        for (ZoneImporter.ImportLocale locale : importer.getAvailableLocales()) {
            importer.performImport(locale);
            // Each import replaces the zones, so the count stays at 5 after every locale.
            assertEquals(5, dao.list().size());
        }
        importer.performImport(ZoneImporter.ImportLocale.ENGLISH);
        List<Zone> zones = dao.list();
        assertEquals("Kitchen", zones.get(1).getTitle());
        // Areas and their tasks are imported with each zone, in order.
        assertEquals("Dining room", zones.get(0).getAreas().get(1).getValue());
        assertEquals("Dust the chairs", zones.get(0).getAreas().get(1).getTasks().get(1).getValue());
    }
}
