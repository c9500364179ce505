package workflow.wfmc.usermodel;

/**
 * A kind of department.
 */
public interface Category {
    public String getUUID();
}
