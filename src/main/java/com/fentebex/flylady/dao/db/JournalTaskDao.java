/*
 * Maps journal tasks to and from rows of the journal_task table for the base DAO. encode builds
 * the column values for a save and leaves out the id. decode turns the current cursor row back
 * into a JournalTask, finding columns by name. The id is handled through getId, setId and
 * getIdColumn, and this DAO keeps no cache.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.flylady.model.JournalTask;

import java.util.HashMap;
import java.util.Map;

import static com.fentebex.flylady.dao.db.JournalTaskScheme.*;

public class JournalTaskDao extends BaseDao<JournalTask> {
    public JournalTaskDao(SQLiteDatabase database) {
        super(database);
    }

    public ContentValues encode(JournalTask item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TITLE,     item.getTitle());
        cv.put(COLUMN_NOTES,     item.getDetails());
        cv.put(COLUMN_INDENT,    item.getIndent());
        cv.put(COLUMN_ORDER,      item.getOrder());
        cv.put(COLUMN_DUE,       item.getDue());
        cv.put(COLUMN_FLAGS,     item.getFlags());
        // Completed is stored as 1 or 0; decode treats any value above 0 as true.
        cv.put(COLUMN_COMPLETED, (item.isCompleted() ? 1 : 0));
        cv.put(COLUMN_CREATED, item.getCreateDate());
        cv.put(COLUMN_NOTIFICATION, item.getNotification());
        return cv;
    }

    /**
     * Column positions keyed by name, taken from the first cursor decoded and reused for every
     * later cursor, so all queries must return the same column layout.
     */
    private Map<String, Integer> columnIndexes = new HashMap<String, Integer>();

    public JournalTask decode(Cursor cursor){
        long id;
        String title;
        String notes;
        int indent;
        long due;
        int flags;
        long order;
        long createDate;
        boolean completed;
        long notification;

        // Filled only once; a column absent from that first cursor is stored as -1 by
        // getColumnIndex and stays that way.
        if (columnIndexes.isEmpty()) {
            String [] columns = {
                    COLUMN_TITLE,
                    COLUMN_NOTES,
                    COLUMN_INDENT,
                    COLUMN_ID,
                    COLUMN_ORDER,
                    COLUMN_DUE,
                    COLUMN_FLAGS,
                    COLUMN_COMPLETED,
                    COLUMN_CREATED,
                    COLUMN_NOTIFICATION
            };
            for (String column : columns) {
                columnIndexes.put(column, cursor.getColumnIndex(column));
            }
        }

        id = cursor.getLong(columnIndexes.get(COLUMN_ID));
        title = cursor.getString(columnIndexes.get(COLUMN_TITLE));
        notes = cursor.getString(columnIndexes.get(COLUMN_NOTES));
        indent = cursor.getInt(columnIndexes.get(COLUMN_INDENT));
        due = cursor.getLong(columnIndexes.get(COLUMN_DUE));
        flags = cursor.getInt(columnIndexes.get(COLUMN_FLAGS));
        order = cursor.getLong(columnIndexes.get(COLUMN_ORDER));
        createDate = cursor.getLong(columnIndexes.get(COLUMN_CREATED));
        completed = cursor.getInt(columnIndexes.get(COLUMN_COMPLETED)) > 0;
        notification = cursor.getLong(columnIndexes.get(COLUMN_NOTIFICATION));
        // Flags, indent and completed are not constructor arguments, so they are applied through
        // setters after construction.
        JournalTask item = new JournalTask(id, title, notes, due, order, createDate, notification);
        item.setOrder(order);
        item.setFlags(flags);
        item.setIndent(indent);
        item.setCompleted(completed);
        return item;
    }

    @Override
    public long getId(JournalTask object) {
        return object.getId();
    }

    @Override
    public void setId(JournalTask object, long id) {
        object.setId(id);
    }

    @Override
    public String getIdColumn() {
        return COLUMN_ID;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * No cached state exists to clear.
     */
    @Override
    public void resetCache() {

    }
}
