/*
 * Turns one JDBC Connection into a workflow transaction. commit, rollback and release each act on
 * that connection and rethrow any SQLException as a TransactionException. Release closes the
 * connection, so it belongs after commit or rollback.
 */
package com.bellalio.workflow.store;

import java.sql.Connection;
import java.sql.SQLException;

import workflow.store.StoreConnection;
import workflow.store.persistence.TransactionException;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiDatabase;

public class UserTransactionImpl implements UserTransaction {
	private StoreConnection workflowConnection;
	private SpiDatabase database;

	public UserTransactionImpl(SpiDatabase database, Connection connection) {
		this.database = database;
		// The connection is wrapped once here, and getStoreConnection returns this same wrapper on
		// every call.
		this.workflowConnection = new StoreConnection(connection);
	}

	public StoreConnection getStoreConnection() {
		return workflowConnection;
	}

	public SpiDatabase getDatabase() {
		return database;
	}

	public void commit() throws TransactionException {
		try {
			getStoreConnection().get().commit();
		} catch (SQLException sqlex) {
			throw new TransactionException(sqlex);
		}
	}

	public void rollback() throws TransactionException {
		try {
			getStoreConnection().get().rollback();
		} catch (SQLException sqlex) {
			throw new TransactionException(sqlex);
		}
	}

	public void release() throws TransactionException {
		try {
			// Closes the underlying connection; a later commit or rollback then fails, because
			// JDBC throws SQLException on a closed connection.
			getStoreConnection().get().close();
		} catch (SQLException sqlex) {
			throw new TransactionException(sqlex);
		}
	}
}
