/*
 * Carries the arguments of one workflow dispatch to the thread that runs it and hands the result
 * back. The constructor captures the service, process, operator, transaction, work and transition.
 * dispatch runs EventMonitorThread.dispatch with them, stores the result and wakes waiting
 * threads, while getResult blocks until that has happened. Both methods use this object's monitor,
 * so a result is read only after dispatch has finished.
 */
package com.bellalio.workflow.threads;

import java.io.Serializable;

import workflow.services.WorkflowService;
import workflow.store.persistence.UserTransaction;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;

public class MonitorEvent implements Serializable {
    /**
     * Set only by dispatch, after the result is stored; getResult waits on it.
     */
    private boolean enventCompleted;
    private MonitorEventResult eventResult;
    private WorkflowService workflowService;
    private WorkflowProcess workflowProcess;
    private WorkflowWork workflowWork;
    private WorkflowTransition workflowTransition;
    private Participant operator;
    private UserTransaction userTransaction;

    public MonitorEvent(WorkflowService workflowService,WorkflowProcess workflowProcess_, Participant operator_, 
                        UserTransaction userTransaction_,WorkflowWork workflowWork_,WorkflowTransition workflowTransition_) {
    	this.enventCompleted = false;
        this.workflowService=workflowService;
        this.workflowProcess=workflowProcess_;
        this.workflowWork=workflowWork_;
        this.workflowTransition=workflowTransition_;
        this.operator=operator_;
        this.userTransaction=userTransaction_;
    }

    /**
     * Runs the whole dispatch while holding this monitor, so a thread in getResult cannot resume
     * before eventResult is assigned; notifyAll wakes every waiter, not just one.
     */
    public synchronized void dispatch() {
    	eventResult=EventMonitorThread.dispatch(workflowService, workflowProcess,operator,userTransaction,workflowWork,workflowTransition);
        this.enventCompleted = true;
        notifyAll();
    }

    public synchronized MonitorEventResult getResult() {
        // The loop re-checks after each wake-up. An interrupt does not end the wait; it is set
        // again on the thread once the result is in.
        boolean interrupted = false;
        while (!enventCompleted) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return eventResult;
    }
}
