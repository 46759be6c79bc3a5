/*
 * Round-trips the app's data through BackupProcessor. A snapshot of zones, routines and journal
 * tasks, encoded by the app's converter, is compared before the backup and after the restore.
 * Between them the data is changed, so only a working restore can make the snapshots equal again.
 * The second test restores a handwritten file that fails partway and expects the snapshot
 * unchanged. tearDown calls TestDatabase.reset after each test.
 */
package com.fentebex.flylady.util;

import android.content.Context;
import android.os.Environment;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.android.storage.StorageProvider;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.DataHolder;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Zone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BackupProcessorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void restoringTheBackupBringsTheSameDataBack() throws Exception {
        // Marks Robolectric's external storage as mounted before the backup is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        new ZoneImporter(context).performImport(ZoneImporter.ImportLocale.ENGLISH);
        new RoutineImporter(context).performImport(RoutineImporter.ImportLocale.ENGLISH, true);
        JournalTask task = new JournalTask("Call", "the plumber");
        task.setCompleted(true);
        factory.getDao(JournalTask.class).save(task);
        String before = snapshot(factory);

        BackupProcessor processor = new BackupProcessor();
        processor.doBackup(context);
        // Three kinds of change: all tasks removed, one zone removed and one routine added. The
        // restore has to undo deletions and an addition alike.
        factory.getDao(JournalTask.class).removeAll();
        factory.getDao(Zone.class).remove(factory.getDao(Zone.class).list().get(0));
        factory.getDao(Routine.class).save(new Routine("Extra"));
        assertNotEquals(before, snapshot(factory));

        StorageProvider storage = AppStorageProvider.getInstance();
        String[] backups = storage.list("backup");
        // Exactly one file is expected in the "backup" folder, and that is the file the restore
        // reads.
        assertEquals(1, backups.length);
        assertTrue(processor.restoreFromFile(context, storage.getStorageFile("backup", backups[0])));
        assertEquals(before, snapshot(factory));
    }

    @Test
    public void aFileThatFailsHalfwayLeavesTheData() throws Exception {
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        new ZoneImporter(context).performImport(ZoneImporter.ImportLocale.ENGLISH);
        String before = snapshot(factory);
        // the zones are removed before the zone without areas fails
        File file = File.createTempFile("broken", ".bak");
        Files.write(file.toPath(), "{\"zones\":[{\"title\":\"Hall\",\"number\":1,\"areas\":null}]}".getBytes("UTF-8"));

        // The failure comes out of restoreFromFile as a RuntimeException rather than as a false
        // result. After it, the data must still equal the first snapshot.
        try {
            new BackupProcessor().restoreFromFile(context, file);
            fail();
        } catch (RuntimeException expected) {
        }
        assertEquals(before, snapshot(factory));
    }

    /**
     * Lists come in DAO order, so a different row order also makes the snapshots differ.
     */
    private String snapshot(DaoFactory factory) {
        DataHolder data = new DataHolder();
        data.setZones(factory.getDao(Zone.class).list());
        data.setRoutines(factory.getDao(Routine.class).list());
        data.setJournalTasks(factory.getDao(JournalTask.class).list());
        // rows get new ids on restore, so the ids that link areas and tasks to their parents differ
        return ConverterRegistry.getConverter().encode(data).replaceAll("\"(zoneId|areaId)\":\\d+", "");
    }
}
