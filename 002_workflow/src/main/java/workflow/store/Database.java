package workflow.store;

import com.bellalio.commons.store.Store;

/**
 * A store-backed workflow database.
 */
public interface Database {
    public Store getStore();

    public SchemaContext getSchemaContext();
}
