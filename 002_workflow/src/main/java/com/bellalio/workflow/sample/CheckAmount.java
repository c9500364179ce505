package com.bellalio.workflow.sample;

import workflow.WorkflowException;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.activity.Implementation;

/**
 * Tool application app.check of the sample package: sets the case's result to "large" for an
 * amount over 1000, else "small".
 */
public class CheckAmount implements Implementation {
    public void execute(WorkflowWork workflowWork) throws WorkflowException {
        CaseContext context = workflowWork.getWorkflowCase().getCaseContext();
        int amount = ((Number) context.getParameter("amount").getValue()).intValue();
        context.getParameter("result").setValue(amount > 1000 ? "large" : "small");
    }
}
