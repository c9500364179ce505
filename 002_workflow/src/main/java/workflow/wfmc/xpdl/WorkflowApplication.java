package workflow.wfmc.xpdl;

import java.util.Map;

/**
 * An application that tool activities run.
 */
public interface WorkflowApplication {
    public String getUUID();

    public Map getExtendedAttributes();
}
