package workflow.wfmc.xpdl.ext;

/**
 * A name/value pair attached to a package, process, activity, application or data field.
 */
public class ExtendedAttribute {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name_) {
        this.name = name_;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value_) {
        this.value = value_;
    }
}
