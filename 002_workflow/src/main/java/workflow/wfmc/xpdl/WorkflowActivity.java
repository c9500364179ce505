/*
 * An activity node of a process definition: it knows its process, its incoming and outgoing
 * transitions as raw Lists, and how it joins and splits them. Its performers are a List of ids
 * whose meaning is set by the PerformerType, as WorkflowUtils.getParticipants reads them, and its
 * Implementation is given a WorkflowWork to execute. The activity type has a setter but no getter
 * here, and getWorkListeners exposes an array of listeners.
 */
package workflow.wfmc.xpdl;

import java.util.List;
import java.util.Map;

import workflow.wfmc.xpdl.activity.ActivityType;
import workflow.wfmc.xpdl.activity.Implementation;
import workflow.wfmc.xpdl.activity.JoinType;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.activity.SplitType;
import workflow.wfmc.xpdl.event.WorkListener;

/**
 * An activity of a process with its transitions, join/split types, performers and implementation.
 */
public interface WorkflowActivity {
    public String getUUID();

    public Map getExtendedAttributes();

    public WorkflowProcess getWorkflowProcess();

    public void setWorkflowProcess(WorkflowProcess workflowProcess);

    public List getInTransitions();

    public List getOutTransitions();

    public SplitType getSplitType();

    public JoinType getJoinType();

    public void setActivityType(ActivityType activityType);

    public List getPerformers();

    public PerformerType getPerformerType();

    public void setPerformerType(PerformerType performerType);

    public Implementation getImplementation();

    public void setImplementation(Implementation implementation);

    public WorkListener[] getWorkListeners();
}
