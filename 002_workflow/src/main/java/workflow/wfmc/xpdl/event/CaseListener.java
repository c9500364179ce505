package workflow.wfmc.xpdl.event;

/**
 * Listens to the cases of a process.
 */
public interface CaseListener {
}
