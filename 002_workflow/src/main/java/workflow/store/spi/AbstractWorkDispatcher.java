/*
 * Base of SPI work dispatchers, holding only the WorkflowService that ContextBase.start sets on
 * the dispatcher it builds.
 */
package workflow.store.spi;

import workflow.services.WorkflowService;

/**
 * Keeps the service of an SPI work dispatcher; clone() is shallow.
 */
public abstract class AbstractWorkDispatcher implements SpiWorkDispatcher, Cloneable {
    private WorkflowService workflowService;

    protected AbstractWorkDispatcher() {
    }

    public WorkflowService getWorkflowService() {
        return workflowService;
    }

    public void setWorkflowService(WorkflowService workflowService_) {
        this.workflowService = workflowService_;
    }

    /**
     * Public override of Object.clone; the copy refers to the same WorkflowService.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
