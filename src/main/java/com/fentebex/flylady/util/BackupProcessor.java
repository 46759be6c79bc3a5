/*
 * Saves and restores the app's zones, routines and journal tasks as one encoded document in files
 * under the "backup" storage folder. doBackup lists the three tables into a DataHolder and writes
 * the converter's encoding to a new file. showRestoreDialog lets the user pick a backup file and
 * confirm it, then hands the File to a callback. restoreFromFile decodes that file and replaces
 * table contents inside one database transaction.
 */
package com.fentebex.flylady.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.android.storage.StorageException;
import com.fentebex.android.storage.StorageProvider;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.convertor.Converter;
import com.fentebex.flylady.convertor.ConverterRegistry;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.DataHolder;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class BackupProcessor {

    /**
     * The dialog only chooses and confirms a file; what is done with it is left to the callback.
     */
    public void showRestoreDialog(final Context context, final ActionCallback<File> callback) throws IOException {
        final AppStorageProvider provider = new AppStorageProvider();
        final String[] backups = provider.list("backup");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(backups, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list dialog is dismissed first, so the confirm dialog replaces it rather
                // than opening on top of it.
                dialog.dismiss();
                try {
                    // Resolving the file can throw StorageException; in that case a long toast
                    // with its message is shown instead of the confirmation.
                    final File file = provider.getStorageFile("backup", backups[which]);
                    // Confirming passes the resolved file to the callback; the null last argument
                    // means declining runs nothing.
                    DialogUtil.showConfirmDialog(context, backups[which], context.getString(R.string.restore_confirm),
                            new BaseAction() {
                                @Override
                                public void performAction(Object... params) {
                                    callback.actionPerformed(file);
                                }
                            }, null);
                } catch (StorageException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean restoreFromFile(Context context, File backupFile) throws IOException {
        // Each line is prefixed with a newline, so the text starts with '\n' and keeps line breaks
        // between lines; reading stops once the reader reports no ready input.
        BufferedReader reader = new BufferedReader(new FileReader(backupFile));
        StringBuilder text = new StringBuilder();
        try {
            while (reader.ready()) {
                text.append('\n').append(reader.readLine());
            }
        } finally {
            reader.close();
        }
        // Decoding happens before the transaction starts, so a file that fails to decode throws
        // without touching any table.
        DataHolder dataHolder = ConverterRegistry.getConverter().decode(text.toString(), DataHolder.class);

        DaoFactory daoFactory = DatabaseDaoFactory.getInstance(context);
        Dao<Zone> zoneDao = daoFactory.getDao(Zone.class);
        Dao<ZoneArea> zoneAreaDao = daoFactory.getDao(ZoneArea.class);
        Dao<ZoneTask> zoneTaskDao = daoFactory.getDao(ZoneTask.class);
        Dao<Routine> routineDao = daoFactory.getDao(Routine.class);
        Dao<JournalTask> journalTaskDao = daoFactory.getDao(JournalTask.class);

        // Every delete and save below runs in this transaction, and any exception rolls it back
        // and is rethrown wrapped in RuntimeException. The method therefore either commits and
        // returns true or throws, and never returns false.
        daoFactory.beginTransaction();
        try {
            List<Zone> zones = dataHolder.getZones();
            // A section that is null in the backup leaves its table as it is: a backup holding
            // only routines replaces the routines and keeps the current zones and journal tasks.
            // An empty list, by contrast, clears the table.
            if (zones != null) {
                // Zones, areas and tasks are cleared together because they are restored as one
                // tree.
                zoneDao.removeAll();
                zoneAreaDao.removeAll();
                zoneTaskDao.removeAll();
                for (Zone zone : zones) {
                    // The zone is saved before its areas, which take zone.getId() after the save;
                    // each area is likewise saved before its tasks take its id.
                    zoneDao.save(zone);
                    for (ZoneArea area : zone.getAreas()) {
                        area.setZoneId(zone.getId());
                        zoneAreaDao.save(area);

                        for (ZoneTask task : area.getTasks()) {
                            task.setAreaId(area.getId());
                            zoneTaskDao.save(task);
                        }
                    }
                }
            }

            List<Routine> routines = dataHolder.getRoutines();
            if (routines != null) {
                routineDao.removeAll();
                for (Routine routine : routines) {
                    routineDao.save(routine);
                }
            }

            List<JournalTask> journalTasks = dataHolder.getJournalTasks();
            if (journalTasks != null) {
                journalTaskDao.removeAll();
                for (JournalTask journalTask : journalTasks) {
                    journalTaskDao.save(journalTask);
                }
            }
            daoFactory.commitTransaction();
            return true;
        } catch (Exception e) {
            daoFactory.rollbackTransaction();
            throw new RuntimeException(e);
        }
    }


    /**
     * Reads the three tables and writes them as one encoded DataHolder to a new file named by
     * generateDefaultName with "bak". The writer is closed in finally even if encoding or writing
     * fails.
     */
    public void doBackup(Context context) throws IOException {
        DaoFactory daoFactory = DatabaseDaoFactory.getInstance(context);

        Dao<Zone> zoneDao = daoFactory.getDao(Zone.class);
        daoFactory.getDao(ZoneArea.class);
        daoFactory.getDao(ZoneTask.class);
        Dao<Routine> routineDao = daoFactory.getDao(Routine.class);
        Dao<JournalTask> journalTaskDao = daoFactory.getDao(JournalTask.class);

        DataHolder dataHolder = new DataHolder();
        dataHolder.setZones(zoneDao.list());
        dataHolder.setRoutines(routineDao.list());
        dataHolder.setJournalTasks(journalTaskDao.list());

        AppStorageProvider storageProvider = new AppStorageProvider();
        File backupFile = storageProvider.getStorageFile("backup", StorageProvider.generateDefaultName("bak"));

        Converter converter = ConverterRegistry.getConverter();

        BufferedWriter writer = new BufferedWriter(new FileWriter(backupFile));
        try {
            writer.write(converter.encode(dataHolder));
        } finally {
            writer.close();
        }
    }
}
