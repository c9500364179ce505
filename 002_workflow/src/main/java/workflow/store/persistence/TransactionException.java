package workflow.store.persistence;

import workflow.WorkflowException;

/**
 * Failure to commit, roll back or release a transaction.
 */
public class TransactionException extends WorkflowException {
    public TransactionException(Throwable rootCause_) {
        super(rootCause_);
    }
}
