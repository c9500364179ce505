package workflow.wfmc.xpdl.util;

/**
 * The time limit of a process or activity, kept as the XPDL text; its unit is the process's DurationUnit.
 */
public class Duration {
    private String limit;

    public Duration(String limit_) {
        this.limit = limit_;
    }

    public String toString() {
        return limit;
    }
}
