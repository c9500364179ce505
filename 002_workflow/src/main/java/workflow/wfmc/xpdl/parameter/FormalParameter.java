/*
 * Holds one parameter an application declares, as settable fields with getters for its id and
 * position; the mode, description and Java type are set here as well.
 */
package workflow.wfmc.xpdl.parameter;

/**
 * A parameter an application declares, by index, mode and type.
 */
public class FormalParameter {
    private String uuid;
    /**
     * Position of the parameter among the application's parameters, as given to setIndex; zero
     * until it is set.
     */
    private int index;
    private ParameterMode mode;
    private String description;
    private Class type;

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid_) {
        this.uuid = uuid_;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index_) {
        this.index = index_;
    }

    public void setMode(ParameterMode mode_) {
        this.mode = mode_;
    }

    public void setDescription(String description_) {
        this.description = description_;
    }

    public void setType(Class type_) {
        this.type = type_;
    }
}
