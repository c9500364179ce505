package workflow.wfmc.xpdl.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workflow.wfmc.xpdl.ext.ExtendedAttribute;
import workflow.wfmc.xpdl.parameter.ActualParameter;

/**
 * One Tool of an activity: the application it calls and the data fields it passes.
 */
public class ToolImplementation {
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
}
