package workflow.wfmc.xpdl.activity;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;

/**
 * What runs when a work item of the activity is accepted.
 */
public interface Implementation {
    public void execute(WorkflowWork workflowWork) throws WorkflowException;
}
