package workflow.store.persistence;

/**
 * The business key of a case.
 */
public interface PrimaryKey {
    public String getUUID();
}
