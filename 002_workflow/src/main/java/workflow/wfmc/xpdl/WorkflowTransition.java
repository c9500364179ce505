package workflow.wfmc.xpdl;

/**
 * A transition between two activities; its condition is kept as the script file name.
 */
public interface WorkflowTransition {
    public String getUUID();

    public WorkflowProcess getWorkflowProcess();

    public void setWorkflowProcess(WorkflowProcess workflowProcess);

    public WorkflowActivity getFromWorkflowActivity();

    public WorkflowActivity getToWorkflowActivity();

    public String getScriptFileName();
}
