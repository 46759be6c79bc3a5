/*
 * Hands out DAOs and DAO beans by class and controls transaction begin, commit and rollback.
 */
package com.fentebex.android.dao.db;

import com.fentebex.core.dao.Dao;

public interface DaoFactory {
	<T> Dao<T> getDao(Class<T> entity);

	void beginTransaction();

	void commitTransaction();

	void rollbackTransaction();

	<T> T getDaoBean(Class<T> daoClass);
}
