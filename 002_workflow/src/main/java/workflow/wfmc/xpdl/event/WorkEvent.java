package workflow.wfmc.xpdl.event;

import workflow.wfmc.runtime.WorkflowWork;

/**
 * A step of a work item: 501 accept, 502 dispatch, 503 fetch, 504 revert.
 */
public class WorkEvent {
    private WorkflowWork workflowWork;
    private int type;

    public WorkEvent(WorkflowWork workflowWork_, int type_) {
        this.workflowWork = workflowWork_;
        this.type = type_;
    }
}
