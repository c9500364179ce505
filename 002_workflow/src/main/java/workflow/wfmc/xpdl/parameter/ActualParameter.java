package workflow.wfmc.xpdl.parameter;

/**
 * The data field an activity passes to its tool or sub-flow.
 */
public class ActualParameter {
    private String uuid;

    public void setUUID(String uuid_) {
        this.uuid = uuid_;
    }
}
