package workflow.wfmc.runtime;

/**
 * A route taken from one work item to the next.
 */
public interface WorkflowPath {
    public String getUUID();

    public WorkflowWork getFromWorkflowWork();
}
