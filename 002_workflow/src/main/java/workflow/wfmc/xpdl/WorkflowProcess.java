/*
 * A process definition: its package, its activities and transitions as raw Lists, and lookups of
 * an activity or transition by id, or of the transition between two given activities. Its begin
 * and end activities are exposed directly, and the back reference to its package is settable.
 */
package workflow.wfmc.xpdl;

import java.util.List;
import java.util.Map;

/**
 * An XPDL workflow process: its activities and the transitions between them.
 */
public interface WorkflowProcess {
    public String getUUID();

    public Map getExtendedAttributes();

    public WorkflowPackage getWorkflowPackage();

    public void setWorkflowPackage(WorkflowPackage workflowPackage);

    public List getWorkflowActivities();

    public List getWorkflowTransitions();

    public WorkflowActivity findWorkflowActivity(String activityId);

    public WorkflowTransition findWorkflowTransition(String transitionId);

    public WorkflowTransition findWorkflowTransition(WorkflowActivity fromActivity, WorkflowActivity toActivity);

    public WorkflowActivity getBeginActivity();

    public WorkflowActivity getEndActivity();
}
