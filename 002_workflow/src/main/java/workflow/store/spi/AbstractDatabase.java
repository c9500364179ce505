/*
 * Common base of SPI databases: the schema context and service are plain properties that
 * ContextBase.start sets before it calls start, and start and stop do nothing but flip opened.
 */
package workflow.store.spi;

import com.bellalio.commons.store.Store;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.SchemaContext;

/**
 * Keeps the store, schema context and service of an SPI database and whether it is started; clone() is shallow.
 */
public abstract class AbstractDatabase implements SpiDatabase, Cloneable {
    /**
     * Protected so subclasses can test it; nothing in this class reads it.
     */
    protected boolean opened = false;
    private Store store;
    private SchemaContext schemaContext;
    private WorkflowService workflowService;

    protected AbstractDatabase() {
    }

    public void start() throws WorkflowException {
        opened = true;
    }

    public void stop() throws WorkflowException {
        opened = false;
    }

    public void setStore(Store store_) {
        this.store = store_;
    }

    public Store getStore() {
        return store;
    }

    public SchemaContext getSchemaContext() {
        return schemaContext;
    }

    public void setSchemaContext(SchemaContext schemaContext_) {
        this.schemaContext = schemaContext_;
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    public void setWorkflowService(WorkflowService workflowService_) {
        this.workflowService = workflowService_;
    }

    /**
     * Public override of Object.clone: the copy shares the same Store, SchemaContext and
     * WorkflowService objects and keeps the same opened value.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
