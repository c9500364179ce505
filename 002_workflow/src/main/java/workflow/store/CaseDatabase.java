package workflow.store;

/**
 * Cases, works and paths of running processes.
 */
public interface CaseDatabase extends Database {
}
