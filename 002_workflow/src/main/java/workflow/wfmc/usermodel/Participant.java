/*
 * A user with memberships in groups, departments and roles, each having add, test and remove
 * methods, plus a single rank. isAdministrator is asked per package id, so the answer can differ
 * from one package to another.
 */
package workflow.wfmc.usermodel;

/**
 * A user of the workflow, member of groups, departments and roles.
 */
public interface Participant {
    public String getUUID();

    public void addGroup(Group group);

    public boolean isInGroup(Group group);

    public void removeGroup(Group group);

    public void addDepartment(Department department);

    public boolean isInDepartment(Department department);

    public void removeDepartment(Department department);

    public void addRole(Role role);

    public boolean isInRole(Role role);

    public void removeRole(Role role);

    public void setRank(Rank rank);

    public Rank getRank();

    public boolean isAdministrator(String packageID);
}
