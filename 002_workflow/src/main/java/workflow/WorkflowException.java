package workflow;

/**
 * Checked exception of the workflow engine and its stores.
 */
public class WorkflowException extends Exception {
    public WorkflowException() {
    }

    public WorkflowException(String message_) {
        super(message_);
    }

    public WorkflowException(String message_, Throwable rootCause_) {
        super(message_, rootCause_);
    }

    public WorkflowException(Throwable rootCause_) {
        super(rootCause_);
    }
}
