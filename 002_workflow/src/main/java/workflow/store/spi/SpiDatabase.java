package workflow.store.spi;

import com.bellalio.commons.store.Store;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.SchemaContext;

/**
 * A store-backed database as the engine drives it: set store, schema and service, then start.
 */
public interface SpiDatabase {
    public void start() throws WorkflowException;

    public void stop() throws WorkflowException;

    public void setStore(Store store);

    public Store getStore();

    public SchemaContext getSchemaContext();

    public void setSchemaContext(SchemaContext schemaContext);

    public WorkflowService getWorkflowService();

    public void setWorkflowService(WorkflowService workflowService);

    public Object clone() throws CloneNotSupportedException;
}
