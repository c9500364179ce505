/*
 * A work that also records the parent work it belongs to; all other state and behaviour come from
 * WorkImpl.
 */
package com.bellalio.workflow.wfmc.runtime;

import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowSubWork;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;

public class SubWorkImpl extends WorkImpl implements WorkflowSubWork{
    private WorkflowWork parentWork;

    public WorkflowWork getParentWorkflowWork(){
        return this.parentWork;
    }

    public void setParentWorkflowWork(WorkflowWork parentWork_){
        this.parentWork=parentWork_;
    }

    public SubWorkImpl(){
    }

    /**
     * The first six arguments go to WorkImpl unchanged; only the parent is kept in this class.
     */
    public SubWorkImpl(String uuid, String name,String description, WorkflowCase workflowCase_, WorkflowActivity activity_, Participant user_,WorkflowWork parentWork_) {
        super(uuid,name,description,workflowCase_,activity_,user_);
        this.parentWork=parentWork_;
    }
}
