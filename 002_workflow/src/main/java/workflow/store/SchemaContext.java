package workflow.store;

/**
 * Maps a logical table key such as "schema.case" to the table name in the store.
 */
public interface SchemaContext {
    public String getTableName(String key);
}
