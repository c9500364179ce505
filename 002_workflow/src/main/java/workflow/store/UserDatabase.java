/*
 * Id lookups into the organisation model, on top of the store and schema context of Database; Main
 * uses findParticipant to get the participant it opens a session for.
 */
package workflow.store;

import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;

/**
 * The organisation model: participants, groups, departments and roles.
 */
public interface UserDatabase extends Database {
    public Participant findParticipant(String userid);

    public Role findRole(String roleid);

    public Group findGroup(String groupid);

    public Department findDepartment(String departementid);
}
