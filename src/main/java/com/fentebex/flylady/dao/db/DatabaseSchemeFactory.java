/*
 * Supplies the ordered list of table schemes, one per stored model, that the database helper
 * receives; getInstance returns a fresh anonymous subclass on each call because the class is
 * abstract.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

import java.util.Arrays;
import java.util.List;

abstract class DatabaseSchemeFactory {

    public List<Scheme<SQLiteDatabase>> getSchemes() {
        return Arrays.asList(
                new JournalTaskScheme(),
                new RoutineScheme(),
                new ZoneScheme(),
                new ZoneAreaScheme(),
                new ZoneTaskScheme(),
                new MealScheme(),
                new MealTimeScheme()
        );
    }

    public static DatabaseSchemeFactory getInstance() {
        return new DatabaseSchemeFactory() {};
    }
}
