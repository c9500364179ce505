/*
 * A role whose members are changed through addPaticipant and removeParticipant and listed as a raw
 * Iterator.
 */
package workflow.wfmc.usermodel;

import java.util.Iterator;

/**
 * A role that participants play.
 */
public interface Role {
    public String getUUID();

    public void addPaticipant(Participant user);

    public void removeParticipant(Participant user);

    public Iterator getParticipants();
}
