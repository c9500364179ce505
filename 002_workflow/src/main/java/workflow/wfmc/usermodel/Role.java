package workflow.wfmc.usermodel;

/**
 * A role that participants play.
 */
public interface Role {
    public String getUUID();

    public void addPaticipant(Participant user);

    public void removeParticipant(Participant user);
}
