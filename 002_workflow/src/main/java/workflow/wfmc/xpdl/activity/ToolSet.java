package workflow.wfmc.xpdl.activity;

import java.util.ArrayList;
import java.util.List;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;

/**
 * The Tools of an activity, run in order when a work item is accepted.
 */
public class ToolSet implements Implementation {
    private List tools = new ArrayList();

    public void addToolKit(ToolImplementation tool) {
        tools.add(tool);
    }

    public void execute(WorkflowWork workflowWork) throws WorkflowException {
        for (int i = 0; i < tools.size(); i++) {
            ((ToolImplementation) tools.get(i)).execute(workflowWork);
        }
    }
}
