package workflow.wfmc.xpdl;

/**
 * The header of an XPDL process.
 */
public interface WorkflowProcessHeader {
}
