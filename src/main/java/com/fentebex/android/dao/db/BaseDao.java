/*
 * Maps rows of one table to entity objects for a generic DAO. Subclasses name the table, decode a
 * cursor row into an entity and encode an entity into column values. Queries build a WHERE clause,
 * run it on the shared SQLiteDatabase and decode each row, closing the cursor in a finally block.
 * Saving and removing by instance use reflective getId and setId accessors found at construction,
 * and the id value NEW_ITEM_ID decides between insert and update.
 */
package com.fentebex.android.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Dao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class BaseDao<Type> implements Dao<Type> {
	/**
	 * Id that marks an entity not yet stored; save inserts such instances and updates all others.
	 */
	public static final int NEW_ITEM_ID = -1;
	protected SQLiteDatabase database;

	private Method getId;
	private Method setId;

	/**
	 * Without an entity class the reflective accessors stay null, so getId and setId throw
	 * UnsupportedOperationException unless a subclass overrides them.
	 */
	public BaseDao(SQLiteDatabase database) {
			this(database, null);
	}

	public BaseDao(SQLiteDatabase database, Class<Type> entityClass) {
			this.database = database;
			if (entityClass != null) {
					// getMethods returns public methods including inherited ones; only the name is
					// matched, parameters are not checked.
					Method methods[] = entityClass.getMethods();
					for (Method method : methods) {
							if (method.getName().equals("getId")) {
									getId = method;
							}
							if (method.getName().equals("setId")) {
									setId = method;
							}
					}
			}
	}

	@Override
	public Type find(long id) {
			// Filters on the id column only; the first decoded row is returned, or null when no
			// row matches, with getOrderByClause deciding which row comes first.
			Cursor cursor = database.query(getTable(), null, String.format("%s=%d", getIdColumn(), id), null, null, null, getOrderByClause());
			try {
					if (cursor.moveToNext()) {
							return decode(cursor);
					} else {
							return null;
					}
			} finally {
					cursor.close();
			}
	}

	@Override
	public List<Type> list(String[] keys, Object[] values) {
			StringBuilder clause = new StringBuilder();
			// non-numeric values are bound as arguments instead of being quoted into the clause
			ArrayList<String> args = new ArrayList<String>();
			// values must hold at least one entry per key. Example: keys {"type","name"} with
			// values {3,"x"} gives the clause type=3 and name=? with the bound argument "x".
			for (int i = 0; i < keys.length; ++i) {
					String key = keys[i];
					Object value = values[i];

					if (i > 0) {
							clause.append(" and ");
					}
					if (value instanceof Number) {
							clause.append(String.format(
									"%s=%s",
									key,
									value
							));
					} else {
							clause.append(String.format(
									"%s=?",
									key
							));
							args.add(String.valueOf(value));
					}
			}
			ArrayList<Type> result = new ArrayList<Type>();
			Cursor c = database.query(getTable(), null, clause.toString(), args.toArray(new String[args.size()]), null, null, null);
			try {
					while (c.moveToNext()) {
							result.add(decode(c));
					}
			} finally {
					c.close();
			}
			return result;
	}

	@Override
	public List<Type> list(String key, Object value) {
			return list(new String[]{key}, new Object[]{value});
	}

	@Override
	public List<Type> list() {
			ArrayList<Type> result = new ArrayList<Type>();
			Cursor c = database.query(getTable(), null, null, null, null, null, null);
			try {
					while (c.moveToNext()) {
							result.add(decode(c));
					}
			} finally {
					c.close();
			}
			return result;
	}

	@Override
	public long save(Type instance) {
			ContentValues values = encode(instance);
			long id = getId(instance);
			long result;
			// The row id from insert is written back into the instance. The
			// return value is a row id after an insert but a count of updated rows after an
			// update.
			if (id == NEW_ITEM_ID) {
					result = database.insert(getTable(), null, values);
					// SQLiteDatabase.insert returns -1 on failure, which equals NEW_ITEM_ID, so
					// after a failed insert the instance is still marked as new.
					setId(instance, result);
			} else {
					result = database.update(getTable(), values,
							String.format("%s=%d", getIdColumn(), id), null);
			}
			return result;
	}

	@Override
	public long save(Type instance, boolean cascade) {
			return save(instance);
	}

	@Override
	public long[] save(Type... instances) {
			// Each slot holds what save returned for the instance at the same index: a row id for
			// inserts, an updated-row count for updates.
			long[] result = new long[instances.length];
			for (int i = 0; i < result.length; ++i) {
					result[i] = save(instances[i]);
			}
			return result;
	}

	@Override
	public long remove(long id) {
			// Returns the number of rows deleted, 0 when no row has this id.
			return database.delete(
							getTable(),
							String.format("%s=%d", getIdColumn(), id), null
			);
	}

	@Override
	public long remove(Type instance) {
			return remove(getId(instance));
	}

	@Override
	public long[] remove(Type... instances) {
			return remove(Arrays.asList(instances));
	}

	@Override
	public long[] remove(Collection<Type> instances) {
			long[] result = new long[instances.size()];
			int i = 0;
			for (Type item : instances) {
					result[i] = remove(item);
					++i;
			}
			return result;
	}

	@Override
	public void removeAll() {
			database.delete(getTable(), null, null);
	}

	public abstract Type decode(Cursor cursor);

	public abstract ContentValues encode(Type instance);

	public abstract String getTable();

	/**
	 * The reflected getter's result is cast to Long, so a getter returning long or Long both work.
	 */
	public long getId(Type instance) {
			if (getId == null) {
					throw new UnsupportedOperationException();
			}
			try {
					return (Long) getId.invoke(instance);
			} catch (IllegalAccessException e) {
					e.printStackTrace();
			} catch (InvocationTargetException e) {
					e.printStackTrace();
			}
			// Reached only when the invocation fails. Returning NEW_ITEM_ID makes save treat the
			// instance as new.
			return NEW_ITEM_ID;
	}

	public void setId(Type instance, long id) {
			if (setId == null) {
					throw new UnsupportedOperationException();
			}
			try {
					setId.invoke(instance, id);
			} catch (IllegalAccessException e) {
					e.printStackTrace();
			} catch (InvocationTargetException e) {
					e.printStackTrace();
			}
	}

	/**
	 * Subclasses override this and getOrderByClause to change the key column and the ordering that
	 * find uses.
	 */
	public String getIdColumn() {
			return "id";
	}

	public String getOrderByClause() {
			return null;
	}
}
