/*
 * Declares four operations on a single work item for an operator, each returning a boolean and
 * able to throw WorkflowException. A dispatcher holds a WorkflowService through its setter and
 * getter, and clone lets one configured dispatcher be copied.
 */
package workflow.store.spi;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * Work dispatcher SPI: accept, dispatch, revert and fetch a work item for an operator.
 */
public interface SpiWorkDispatcher {
    public boolean accept(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
        throws WorkflowException;

    public boolean dispatch(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
        throws WorkflowException;

    public boolean revert(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
        throws WorkflowException;

    public boolean fetch(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
        throws WorkflowException;

    public WorkflowService getWorkflowService();

    public void setWorkflowService(WorkflowService workflowService);

    public Object clone() throws CloneNotSupportedException;
}
