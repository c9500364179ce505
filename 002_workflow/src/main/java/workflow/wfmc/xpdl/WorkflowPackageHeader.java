package workflow.wfmc.xpdl;

/**
 * The header of an XPDL package.
 */
public interface WorkflowPackageHeader {
}
