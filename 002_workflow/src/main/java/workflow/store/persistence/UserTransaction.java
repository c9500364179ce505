package workflow.store.persistence;

import workflow.store.StoreConnection;
import workflow.store.spi.SpiDatabase;

/**
 * One connection shared by several store operations until commit or rollback, then release.
 */
public interface UserTransaction {
    public StoreConnection getStoreConnection();

    public SpiDatabase getDatabase();

    public void commit() throws TransactionException;

    public void rollback() throws TransactionException;

    public void release() throws TransactionException;
}
