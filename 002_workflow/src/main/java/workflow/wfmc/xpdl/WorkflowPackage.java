/*
 * An XPDL package holding raw Lists of applications, data fields as WorkflowParameter, and
 * processes, with a lookup by String id for each and a main process; ToolImplementation finds its
 * application through findWorkflowApplication.
 */
package workflow.wfmc.xpdl;

import java.util.List;
import java.util.Map;

/**
 * An XPDL package: its applications, data fields and processes.
 */
public interface WorkflowPackage {
    public String getUUID();

    public Map getExtendedAttributes();

    public List getWorkflowApplications();

    public List getWorkflowParameters();

    public List getWorkflowProcesses();

    public WorkflowProcess findWorkflowProcess(String processId);

    public WorkflowProcess getMainProcess();

    public WorkflowApplication findWorkflowApplication(String appId);

    public WorkflowParameter findWorkflowParameter(String paramId);
}
