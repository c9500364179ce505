/*
 * Declares read access to the whole organisation model as raw Iterators over groups, departments,
 * roles, participants, ranks and categories, plus single lookups by String id for each kind.
 * Creation is declared only for roles and participants, and removal only for participants, ranks
 * and categories; group, department and role membership is changed through the Group, Department,
 * Role and Participant objects themselves.
 */
package workflow.store.spi;

import java.util.Iterator;

import workflow.wfmc.usermodel.Category;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Rank;
import workflow.wfmc.usermodel.Role;

/**
 * User store SPI: the organisation model of participants, groups, departments, roles, ranks and categories.
 */
public interface SpiUserDatabase extends SpiDatabase {
    public Iterator getGroups();

    public Iterator getDepartments();

    public Iterator getRoles();

    public Iterator getParticipants();

    public Iterator getRanks();

    public Iterator getCategories();

    public Group findGroup(String groupid);

    public Department findDepartment(String deptid);

    public Role findRole(String roleid);

    public Participant findParticipant(String userid);

    public Rank findRank(String rankid);

    public Category findCategory(String categoryid);

    public Role createRole(String roleid, String rolename, String description);

    /**
     * Both overloads take only String arguments, so the compiler cannot catch swapped userid,
     * username, password or fullName values.
     */
    public Participant createParticipant(String userid, String username, String password, String fullName);

    public Participant createParticipant(String userid, String username, String password, String fullName,
                                         String description);

    public void removeParticipant(Participant user);

    public void removeRank(Rank rank);

    public void removeCategory(Category category);
}
