/*
 * Links two works as one step of a case's path, from one work to the next, and carries a batch
 * number and an event type for that step.
 */
package com.bellalio.workflow.wfmc.runtime;

import workflow.wfmc.runtime.WorkflowPath;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.XPDLObject;

public class PathImpl extends XPDLObject implements WorkflowPath{
	 private WorkflowWork fromWork;
     private WorkflowWork toWork;
     /**
      * Kept as text here, while MonitorEventResult keeps its batch number as an int.
      */
     private String batchNo;
     /**
      * Neither constructor sets it, so it reads 0 until setEventType is called.
      */
     private int eventType;

     public PathImpl(){
     }

     public PathImpl(String uuid,String name,String description,WorkflowWork fromWork_,WorkflowWork toWork_){
         super(uuid,name,description);
         this.fromWork=fromWork_;
         this.toWork=toWork_;
     }

     public WorkflowWork getFromWorkflowWork(){
         return this.fromWork;
     }

     public void setFromWorkflowWork(WorkflowWork fromWork_){
         this.fromWork=fromWork_;
     }

     public WorkflowWork getToWorkflowWork(){
         return this.toWork;
     }

     public void setToWorkflowWork(WorkflowWork toWork_){
        this.toWork=toWork_;
     }
     
     public String getBacthNo() {
    	 return this.batchNo;
     }
     
     public void setBacthNo(String batchNo_) {
    	 this.batchNo=batchNo_;
     }
     
     public int getEventType() {
    	 return this.eventType;
     }
     
     public void setEventType(int eventType_) {
    	 this.eventType=eventType_;
     }
}
