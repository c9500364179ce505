package workflow.wfmc.xpdl.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workflow.WorkflowException;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.WorkflowApplication;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;
import workflow.wfmc.xpdl.parameter.ActualParameter;

/**
 * One Tool of an activity: the application it calls and the data fields it passes.
 */
public class ToolImplementation implements Implementation {
    private String applicationID;
    private String description;
    private List actualParameters = new ArrayList();
    private Map attributes = new HashMap();

    public void setApplicationID(String applicationID_) {
        this.applicationID = applicationID_;
    }

    public void setDescription(String description_) {
        this.description = description_;
    }

    public void addActualParameter(ActualParameter parameter) {
        actualParameters.add(parameter);
    }

    public void addExtendedAttribute(ExtendedAttribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    /**
     * Runs the application of the package named by applicationID: a new instance of the class its
     * APPLICATION_QUALIFIED_CLASS_NAME attribute names, itself an Implementation, is given the work.
     */
    public void execute(WorkflowWork workflowWork) throws WorkflowException {
        WorkflowApplication application = workflowWork.getWorkflowActivity().getWorkflowProcess()
            .getWorkflowPackage().findWorkflowApplication(applicationID);
        if (application == null) {
            throw new WorkflowException("application " + applicationID + " not found");
        }
        ExtendedAttribute className = (ExtendedAttribute) application.getExtendedAttributes()
            .get("APPLICATION_QUALIFIED_CLASS_NAME");
        try {
            ((Implementation) Class.forName(className.getValue()).getDeclaredConstructor().newInstance())
                .execute(workflowWork);
        } catch (ReflectiveOperationException ex) {
            throw new WorkflowException(ex);
        }
    }
}
