package workflow.store;

import workflow.wfmc.usermodel.Participant;

/**
 * The organisation model: participants, groups, departments and roles.
 */
public interface UserDatabase extends Database {
    public Participant findParticipant(String userid);
}
