package workflow.util;

import java.util.List;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;

/**
 * Engine helpers.
 */
public class WorkflowUtils {
    /**
     * The participants who get the work at the target of the transition; resolving performers is not written yet.
     */
    public static List getParticipants(WorkflowService workflowService, WorkflowProcess workflowProcess,
                                       WorkflowWork workflowWork, WorkflowTransition workflowTransition)
        throws WorkflowException {
        throw new WorkflowException("performers of " + workflowTransition.getToWorkflowActivity()
                                    + " cannot be resolved yet");
    }
}
