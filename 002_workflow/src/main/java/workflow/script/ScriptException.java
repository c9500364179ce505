package workflow.script;

import workflow.WorkflowException;

/**
 * Failure while evaluating a transition script.
 */
public class ScriptException extends WorkflowException {
    public ScriptException() {
    }

    public ScriptException(Throwable rootCause_) {
        super(rootCause_);
    }
}
