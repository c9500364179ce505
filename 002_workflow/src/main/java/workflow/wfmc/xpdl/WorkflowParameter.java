package workflow.wfmc.xpdl;

import java.util.HashMap;
import java.util.Map;

import workflow.wfmc.xpdl.ext.ExtendedAttribute;

/**
 * A data field of a package or a case: a typed value under an id.
 */
public class WorkflowParameter extends XPDLObject implements Cloneable {
    private Class type;
    private Object value;
    private Map attributes = new HashMap();

    public WorkflowParameter() {
    }

    public WorkflowParameter(String uuid_, String name_, Class type_) {
        super(uuid_, name_);
        this.type = type_;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type_) {
        this.type = type_;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value_) {
        this.value = value_;
    }

    public void addExtendedAttribute(ExtendedAttribute attribute) {
        this.attributes.put(attribute.getName(), attribute);
    }

    /**
     * A copy whose value can be changed without changing this parameter; the value object itself is shared.
     */
    public WorkflowParameter copy() throws CloneNotSupportedException {
        return (WorkflowParameter) clone();
    }
}
