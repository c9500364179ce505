/*
 * A department with a parent department, a category, a president, and member participants and
 * groups. Participants can be added and removed but groups only removed, and both are listed as
 * raw Iterators.
 */
package workflow.wfmc.usermodel;

import java.util.Iterator;

/**
 * A department of the organisation, holding groups and participants.
 */
public interface Department {
    public String getUUID();

    public void setCategory(Category category);

    public void addPaticipant(Participant user);

    public void removeParticipant(Participant user);

    public void removeGroup(Group group);

    public void setPresident(Participant president);

    public Department getParentDepartment();

    public Iterator getParticipants();

    public Iterator getGroups();
}
