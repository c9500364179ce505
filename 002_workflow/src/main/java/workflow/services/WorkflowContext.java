package workflow.services;

/**
 * The environment the engine runs in.
 */
public interface WorkflowContext {
    public void log(String message);
}
