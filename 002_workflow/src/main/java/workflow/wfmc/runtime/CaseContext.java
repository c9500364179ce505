package workflow.wfmc.runtime;

import java.util.Enumeration;
import java.util.List;

import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowTransition;

/**
 * The data of one case: its parameters and the performers chosen per transition.
 */
public interface CaseContext {
    public WorkflowParameter getParameter(String name);

    public Enumeration getParameterNames();

    public WorkflowCase getWorkflowCase();

    public List getPerformersByTransition(WorkflowTransition workflowTransition);

    public void setPerformersByTransition(WorkflowTransition workflowTransition, Participant[] workflowUsers);
}
