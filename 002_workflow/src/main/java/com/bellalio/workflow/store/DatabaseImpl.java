/*
 * Passes the lifecycle and configuration calls of Database (start, stop, store, schema context,
 * workflow service) straight to a wrapped SpiDatabase. No session or permission logic applies
 * here. Subclasses such as CaseDatabaseImpl add the secured operations.
 */
package com.bellalio.workflow.store;

import com.bellalio.commons.store.Store;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.Database;
import workflow.store.SchemaContext;
import workflow.store.spi.SpiDatabase;

/**
 * 扩展的流程库操作类
 */
@SuppressWarnings("all")
public class DatabaseImpl implements Database {
    /**
     * Every delegating method dereferences this field, so constructing with null fails on the
     * first call.
     */
    protected SpiDatabase spiDatabase;

    public DatabaseImpl(SpiDatabase spiDatabase_) {
    	this.spiDatabase = spiDatabase_;
    }

    public void start() throws WorkflowException {
    	this.spiDatabase.start();
    }

    public void setStore(Store storeConfig_) {
        this.spiDatabase.setStore(storeConfig_);
    }

    public SchemaContext getSchemaContext() {
        return this.spiDatabase.getSchemaContext();
    }

    public void setSchemaContext(SchemaContext schemaContext_) {
        this.spiDatabase.setSchemaContext(schemaContext_);
    }

    public void stop() throws WorkflowException {
    	this.spiDatabase.stop();
    }

    public Store getStore() {
        return this.spiDatabase.getStore();
    }

    public WorkflowService getWorkflowService() {
        return this.spiDatabase.getWorkflowService();
    }

    public void setWorkflowService(WorkflowService wfs_) {
        this.spiDatabase.setWorkflowService(wfs_);
    }
}
