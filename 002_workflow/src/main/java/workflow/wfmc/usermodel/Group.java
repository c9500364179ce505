/*
 * A named group with a parent group, a department and a president; members are changed through
 * addPaticipant and removeParticipant and listed as a raw Iterator.
 */
package workflow.wfmc.usermodel;

import java.util.Iterator;

/**
 * A group of participants, possibly inside a department.
 */
public interface Group {
    public String getUUID();

    public String getName();

    public void addPaticipant(Participant user);

    public void removeParticipant(Participant user);

    public void setDepartment(Department department);

    public boolean isInDepartment(Department department);

    public void setPresident(Participant president);

    public Group getParentGroup();

    public Iterator getParticipants();
}
