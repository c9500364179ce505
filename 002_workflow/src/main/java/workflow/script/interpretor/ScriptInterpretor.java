package workflow.script.interpretor;

import workflow.script.ParameterContext;
import workflow.script.ScriptException;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.WorkflowTransition;

/**
 * Evaluates the condition of a transition; true means the transition is taken.
 */
public interface ScriptInterpretor {
    public boolean evalute(WorkflowWork workflowWork, WorkflowTransition workflowTransition,
                           ParameterContext context) throws ScriptException;
}
