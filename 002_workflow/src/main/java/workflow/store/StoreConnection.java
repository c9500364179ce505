package workflow.store;

import java.sql.Connection;

/**
 * Holds the one connection of a transaction.
 */
public class StoreConnection {
    private Connection connection;

    public StoreConnection(Connection connection_) {
        this.connection = connection_;
    }

    public Connection get() {
        return connection;
    }
}
