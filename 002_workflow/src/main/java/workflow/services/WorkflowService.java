/*
 * Shared handle that ContextBase passes to each database and to the dispatcher, letting them reach
 * the case and user databases, the interpreter and the log.
 */
package workflow.services;

import workflow.script.interpretor.ScriptInterpretor;
import workflow.store.CaseDatabase;
import workflow.store.UserDatabase;

/**
 * The engine facade handed to stores and controllers.
 */
public interface WorkflowService {
    public CaseDatabase getCaseDatabase();

    public UserDatabase getUserDatabase();

    public ScriptInterpretor getScriptInterpretor();

    public WorkflowContext getWorkflowContext();
}
