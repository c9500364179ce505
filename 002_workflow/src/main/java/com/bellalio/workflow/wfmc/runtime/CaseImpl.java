/*
 * Runtime record of one workflow case: its process definition, context, primary key, creation
 * time, creator and a status code, each with a plain getter and setter. The UUID, name and
 * description are passed to XPDLObject through the super constructor.
 */
package com.bellalio.workflow.wfmc.runtime;

import java.util.Date;

import workflow.store.persistence.PrimaryKey;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.XPDLObject;

public class CaseImpl extends XPDLObject implements WorkflowCase {
    private WorkflowProcess workflowProcess;
    private PrimaryKey primaryKey;
    private Date creationTime;
    private Participant creator;
    /**
     * Neither constructor sets it, so it reads 0 until setStatus is called.
     */
    private int caseStatus;
    /**
     * Marked transient, so Java serialization leaves it out; a case that is serialized and read
     * back returns null from getCaseContext until setCaseContext is called again.
     */
    private transient CaseContext caseContext;

    public CaseImpl(){
    }

    public CaseImpl(String uuid,String name,String description,WorkflowProcess workflowProcess_,
                    CaseContext caseContext_,PrimaryKey primaryKey_,Date creationTime_,Participant creator_){
        super(uuid,name,description);
        this.workflowProcess=workflowProcess_;
        this.caseContext=caseContext_;
        this.primaryKey=primaryKey_;
        this.creationTime=creationTime_;
        this.creator=creator_;
    }

    public WorkflowProcess getWorkflowProcess() {
        return this.workflowProcess;
    }

    public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
        this.workflowProcess=workflowProcess_;
    }

    public CaseContext getCaseContext(){
        return caseContext;
    }

    public void setCaseContext(CaseContext caseContext_){
        this.caseContext=caseContext_;
    }

    public PrimaryKey getPrimaryKey(){
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKey primaryKey_){
       this.primaryKey=primaryKey_;
    }

    public int getStatus() {
        return caseStatus;
    }

    public void setStatus(int status_) {
        this.caseStatus=status_;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime_) {
        this.creationTime=creationTime_;
    }

    public Participant getCreator() {
        return creator;
    }

    public void setCreator(Participant creator_) {
        this.creator=creator_;
    }

    /**
     * Needs workflowProcess set, or it throws NullPointerException; for example, process text P
     * and uuid C1 give "P,caseid=C1".
     */
    public String toString() {
        return workflowProcess.toString() + ",caseid=" + uuid;
    }
}
