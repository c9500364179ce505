/*
 * Runtime record of one work item: the case and activity it belongs to, its performer, three
 * timestamps and an entity id. execute hands the work to the activity's Implementation, so the
 * activity must be set before execute is called. toString builds on the case's own text.
 */
package com.bellalio.workflow.wfmc.runtime;

import java.util.Date;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.XPDLObject;
import workflow.wfmc.xpdl.activity.Implementation;

public class WorkImpl extends XPDLObject implements WorkflowWork{
	private WorkflowCase workflowCase;
    private  WorkflowActivity activity;
    private  Participant performer;
    /**
     * No constructor sets the three times, so they stay null until their setters run.
     */
    private  Date arriveTime;
    private  Date acceptTime;
    private  Date dispatchTime;
    private String entityID; 

    public WorkImpl() {
    }

    public WorkImpl(String uuid, String name,String description, WorkflowCase workflowCase_, WorkflowActivity activity_, Participant performer_) {
        super(uuid,name,description);
        this.workflowCase=workflowCase_;
        this.activity=activity_;
        this.performer=performer_;
    }

    /**
     * Passes this object itself to Implementation.execute. A WorkflowException from that call
     * reaches the caller, and a null activity or implementation throws NullPointerException.
     */
    public void execute() throws WorkflowException {
        Implementation impl=activity.getImplementation();
        impl.execute(this);
    }


    public WorkflowCase getWorkflowCase(){
        return this.workflowCase;
    }

    public void setWorkflowCase(WorkflowCase workflowCase_){
        this.workflowCase=workflowCase_;
    }

    public WorkflowActivity getWorkflowActivity(){
        return this.activity;
    }

    public void setWorkflowActivity(WorkflowActivity activity_){
        this.activity=activity_;
    }

    public Participant getPerformer(){
        return this.performer;
    }

    public void setPerformer(Participant performer_){
        this.performer=performer_;
    }

    public Date getArriveTime(){
        return this.arriveTime;
    }

    public void setArriveTime(Date arriveTime_){
        this.arriveTime=arriveTime_;
    }

    public Date getAcceptTime(){
        return this.acceptTime;
    }

    public void setAcceptTime(Date acceptTime_){
        this.acceptTime=acceptTime_;
    }

    public Date getDispatchTime(){
        return this.dispatchTime;
    }

    public void setDispatchTime(Date dispatchTime_){
        this.dispatchTime=dispatchTime_;
    }
    
    public String getEntityID() {
    	return this.entityID;
    }
    
    public void setEntityID(String entityID) {
    	this.entityID=entityID;
    }

    /**
     * Needs workflowCase set; with a CaseImpl whose text is "P,caseid=C1" and uuid W1, this gives
     * "P,caseid=C1,workid=W1".
     */
    public String toString() {
        return workflowCase.toString() + ",workid=" + uuid;
    }
}
