package workflow.store;

/**
 * Moves work items on: accept, dispatch, revert and fetch.
 */
public interface WorkflowDispatcher {
}
