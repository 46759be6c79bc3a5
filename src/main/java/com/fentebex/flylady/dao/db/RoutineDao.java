/*
 * Maps routines to rows of the routine table for the base DAO and adds a typed query and a row
 * count. encode writes every field except the id, storing the type as its numeric code and
 * completion as 1 or 0. decode reads the row back by column name and rebuilds the type from that
 * code. listByType filters on the type code, and countRoutines asks SQLite directly for the row
 * count.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.flylady.model.Routine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fentebex.flylady.dao.db.RoutineScheme.*;

public class RoutineDao extends BaseDao<Routine> {
    public RoutineDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public ContentValues encode(Routine item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TITLE,     item.getTitle());
        cv.put(COLUMN_NOTES,     item.getDetails());
        cv.put(COLUMN_INDENT,    item.getIndent());
        cv.put(COLUMN_ORDER,      item.getOrder());
        cv.put(COLUMN_DUE,       item.getDue());
        cv.put(COLUMN_FLAGS,     item.getFlags());
        cv.put(COLUMN_COMPLETED, (item.isCompleted() ? 1 : 0));
        cv.put(COLUMN_COMPLETED_DATE, item.getCompletedDate());
        // getType() must not be null here, because its code is what listByType later filters on.
        cv.put(COLUMN_TYPE, item.getType().getCode());
        return cv;
    }

    /**
     * Column positions by name, taken from the first cursor decoded and reused for all later ones,
     * so every query must return the same column layout.
     */
    private Map<String, Integer> columnIndexes = new HashMap<String, Integer>();

    public Routine decode(Cursor cursor){
        long id;
        String title;
        String notes;
        int indent;
        long due;
        int flags;
        long order;
        long completeDate;
        Routine.Type routineType;
        boolean completed;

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
                    COLUMN_TYPE,
                    COLUMN_COMPLETED_DATE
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
        completeDate = cursor.getLong(columnIndexes.get(COLUMN_COMPLETED_DATE));
        // The stored code goes through Routine.Type.decode, the reverse of the getCode() call in
        // encode.
        routineType = Routine.Type.decode(cursor.getInt(columnIndexes.get(COLUMN_TYPE)));
        completed = cursor.getInt(columnIndexes.get(COLUMN_COMPLETED)) > 0;
        // The last constructor argument is passed as -1, and the other fields are applied through
        // setters.
        Routine routine = new Routine(id, title, notes, due, order, -1);
        routine.setOrder(order);
        routine.setFlags(flags);
        routine.setIndent(indent);
        routine.setCompleted(completed);
        routine.setCompletedDate(completeDate);
        routine.setType(routineType);
        return routine;
    }

    public List<Routine> listByType(Routine.Type routineType) {
        // Matches rows whose type column equals this type's code.
        return list(COLUMN_TYPE, routineType.getCode());
    }

    @Override
    public long getId(Routine object) {
        return object.getId();
    }

    @Override
    public String getIdColumn() {
        return COLUMN_ID;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public void setId(Routine object, long id) {
        object.setId(id);
    }

    @Override
    public void resetCache() {

    }

    public int countRoutines() {
        // A count(*) query returns one row, so the 0 branch covers only a cursor with no row; the
        // cursor is closed in finally even if reading it throws.
        Cursor cursor = database.rawQuery("select count(*) from "+TABLE_NAME, new String[0]);
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
        }
    }
}
