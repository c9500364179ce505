/*
 * Describes one work item. Its case, activity, performer and arrival time can only be read, while
 * the accept and dispatch times also have setters; getEntityID is a String separate from getUUID.
 */
package workflow.wfmc.runtime;

import java.util.Date;

import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;

/**
 * A work item: one activity of a case for one performer.
 */
public interface WorkflowWork {
    public String getUUID();

    public WorkflowCase getWorkflowCase();

    public WorkflowActivity getWorkflowActivity();

    public Participant getPerformer();

    public Date getArriveTime();

    public Date getAcceptTime();

    public void setAcceptTime(Date acceptTime);

    public Date getDispatchTime();

    public void setDispatchTime(Date dispatchTime);

    public String getEntityID();
}
