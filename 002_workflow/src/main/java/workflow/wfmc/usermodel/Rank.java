package workflow.wfmc.usermodel;

/**
 * The rank of a participant.
 */
public interface Rank {
    public String getUUID();
}
