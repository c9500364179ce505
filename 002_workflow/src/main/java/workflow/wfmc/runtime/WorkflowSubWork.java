package workflow.wfmc.runtime;

/**
 * A work item of a sub-flow, owned by the work item that started the sub-flow.
 */
public interface WorkflowSubWork extends WorkflowWork {
    public WorkflowWork getParentWorkflowWork();
}
