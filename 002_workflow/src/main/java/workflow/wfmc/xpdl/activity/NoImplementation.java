package workflow.wfmc.xpdl.activity;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;

/**
 * A manual activity: its performer does the work, nothing runs.
 */
public class NoImplementation implements Implementation {
    public void execute(WorkflowWork workflowWork) throws WorkflowException {
    }
}
