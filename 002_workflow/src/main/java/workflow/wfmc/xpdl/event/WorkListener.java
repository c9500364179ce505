package workflow.wfmc.xpdl.event;

import workflow.WorkflowException;

/**
 * Called before and after a work item of the activity is accepted, dispatched, reverted or fetched.
 */
public interface WorkListener {
    public void beforeAccepted(WorkEvent event) throws WorkflowException;

    public void afterAccepted(WorkEvent event) throws WorkflowException;

    public void beforeDispatched(WorkEvent event) throws WorkflowException;

    public void afterDispatched(WorkEvent event) throws WorkflowException;

    public void beforeReverted(WorkEvent event) throws WorkflowException;

    public void afterReverted(WorkEvent event) throws WorkflowException;

    public void beforeFetched(WorkEvent event) throws WorkflowException;

    public void atferFetched(WorkEvent event) throws WorkflowException;
}
