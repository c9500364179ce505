/*
 * Names the process to start by a String id and collects the actual parameters to hand to it, in
 * the order they are added.
 */
package workflow.wfmc.xpdl.activity;

import java.util.ArrayList;
import java.util.List;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.parameter.ActualParameter;

/**
 * Runs another process of the package; the dispatch controller starts it, so execute does nothing.
 */
public class SubFlowImplementation implements Implementation {
    /**
     * Null until setProcessID is called.
     */
    private String processID;
    /**
     * Kept in insertion order; addActualParameter appends without any check for duplicates or
     * nulls.
     */
    private List actualParameters = new ArrayList();

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID_) {
        this.processID = processID_;
    }

    public void addActualParameter(ActualParameter parameter) {
        actualParameters.add(parameter);
    }

    public void execute(WorkflowWork workflowWork) throws WorkflowException {
    }
}
